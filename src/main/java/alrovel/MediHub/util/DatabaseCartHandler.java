package alrovel.MediHub.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The cart, kept on the phone. One row per cart_id: the product id for a product without
 * variants, the variant id otherwise. Every value is stored as text, and qty as a whole number
 * ("2"), since callers parse it with Integer.parseInt.
 */
public class DatabaseCartHandler extends SQLiteOpenHelper {

    private static final String DB_NAME = "medihub_cart";
    /**
     * onCreate runs only on a fresh database and onUpgrade does nothing. A change to COLUMNS
     * reaches installed copies only if this version is raised and onUpgrade handles it.
     */
    private static final int DB_VERSION = 1;
    private static final String CART_TABLE = "cart";
    // The keys Module.addToCart and the adapters put in a cart row, plus qty
    private static final String[] COLUMNS = {"cart_id", "product_id", "product_image", "cat_id", "product_name", "price",
            "product_description", "rewards", "unit_price", "unit", "increment", "stock", "title", "mrp", "product_attribute",
            "in_stock", "product_hindi_name", "type", "mfg", "formula", "qty"};

    public DatabaseCartHandler(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + CART_TABLE + " (";
        for (int i = 0; i < COLUMNS.length; i++) {
            // This gives "cart_id TEXT, product_id TEXT, ..." with no key or constraint. One row
            // per cart_id is kept only by setCart checking before it inserts.
            sql = sql + (i == 0 ? "" : ", ") + COLUMNS[i] + " TEXT";
        }
        db.execSQL(sql + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Adds the row and returns true, or, when a row with this cart_id is already there, only sets
     * its qty and price and returns false.
     */
    public boolean setCart(HashMap<String, String> map, float qty) {
        // The check and the write use separate connections, with nothing locking between them.
        boolean is_new = !isInCart(map.get("cart_id"));
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        if (is_new) {
            for (String column : COLUMNS) {
                // Any column the map lacks is stored as null.
                values.put(column, map.get(column));
            }
            // The float qty is truncated toward zero (2.9 becomes "2"), so stored qty always
            // parses with Integer.parseInt.
            values.put("qty", String.valueOf((int) qty));
            db.insert(CART_TABLE, null, values);
        } else {
            values.put("qty", String.valueOf((int) qty));
            // Only qty and price change. The other columns keep the values from when the row was
            // first added.
            values.put("price", map.get("price"));
            db.update(CART_TABLE, values, "cart_id = ?", new String[]{map.get("cart_id")});
        }
        db.close();
        return is_new;
    }

    public boolean isInCart(String cart_id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT cart_id FROM " + CART_TABLE + " WHERE cart_id = ?", new String[]{cart_id});
        boolean result = cursor.getCount() > 0;
        cursor.close();
        db.close();
        return result;
    }

    /**
     * The qty of the row with this cart_id, or "0" when it is not in the cart.
     */
    public String getCartItemQty(String cart_id) {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT qty FROM " + CART_TABLE + " WHERE cart_id = ?", new String[]{cart_id});
        String qty = "0";
        if (cursor.moveToFirst()) {
            qty = cursor.getString(0);
        }
        cursor.close();
        db.close();
        return qty;
    }

    public String getInCartItemQty(String cart_id) {
        return getCartItemQty(cart_id);
    }

    public int getCartCount() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT cart_id FROM " + CART_TABLE, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    /**
     * Every row, in the order they were added, as maps keyed by column name.
     */
    public ArrayList<HashMap<String, String>> getCartAll() {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<HashMap<String, String>> list = getRows(db.rawQuery("SELECT * FROM " + CART_TABLE, null));
        db.close();
        return list;
    }

    public ArrayList<HashMap<String, String>> getCartProduct(int cart_id) {
        SQLiteDatabase db = getReadableDatabase();
        // The int is turned into text to match the TEXT column: 12 is compared as "12".
        ArrayList<HashMap<String, String>> list = getRows(db.rawQuery("SELECT * FROM " + CART_TABLE + " WHERE cart_id = ?", new String[]{String.valueOf(cart_id)}));
        db.close();
        return list;
    }

    public void removeItemFromCart(String cart_id) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(CART_TABLE, "cart_id = ?", new String[]{cart_id});
        db.close();
    }

    public void clearCart() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(CART_TABLE, null, null);
        db.close();
    }

    /**
     * This closes the cursor but not the database; the caller closes that afterwards.
     */
    private ArrayList<HashMap<String, String>> getRows(Cursor cursor) {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        while (cursor.moveToNext()) {
            HashMap<String, String> map = new HashMap<>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // Every value is read as text, and a null column stays null in the map.
                map.put(cursor.getColumnName(i), cursor.getString(i));
            }
            list.add(map);
        }
        cursor.close();
        return list;
    }
}
