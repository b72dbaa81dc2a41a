/*
 * Keeps wishlist rows in a local SQLite table whose columns, all TEXT, come from COLUMNS. Each of
 * the four data methods opens the database, runs one insert, count, delete or select keyed by
 * product_id and user_id, and closes it before returning, so no handle is held between calls.
 */
package alrovel.MediHub.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The wishlists, kept on the phone: one row per product and user, every value as text.
 */
public class WishlistHandler extends SQLiteOpenHelper {

    private static final String DB_NAME = "medihub_wishlist";
    /**
     * A higher version would call onUpgrade, which leaves the existing table as it is.
     */
    private static final int DB_VERSION = 1;
    private static final String WISH_TABLE = "wishlist";
    // The keys Module.addToWishlist puts in a wishlist row
    private static final String[] COLUMNS = {"product_id", "product_images", "cat_id", "product_name", "price",
            "product_description", "rewards", "user_id", "unit_value", "unit", "increment", "stock", "title", "mrp",
            "product_attribute", "in_stock", "product_hindi_name", "mfg", "formula"};

    public WishlistHandler(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String sql = "CREATE TABLE " + WISH_TABLE + " (";
        // Builds "CREATE TABLE wishlist (product_id TEXT, product_images TEXT, …)"; the comma is
        // left off for i == 0. No key or unique constraint is declared, so the same product and
        // user can be stored twice.
        for (int i = 0; i < COLUMNS.length; i++) {
            sql = sql + (i == 0 ? "" : ", ") + COLUMNS[i] + " TEXT";
        }
        db.execSQL(sql + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Adds the row; false when it could not be written.
     */
    public boolean setwishTable(HashMap<String, String> map) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        // Keys missing from map are stored as NULL, and keys outside COLUMNS are dropped.
        for (String column : COLUMNS) {
            values.put(column, map.get(column));
        }
        long id = db.insert(WISH_TABLE, null, values);
        db.close();
        return id != -1;
    }

    public boolean isInWishtable(String product_id, String user_id) {
        SQLiteDatabase db = getReadableDatabase();
        // String.valueOf on a null id gives the text "null", which matches only rows holding that
        // text and not NULL columns.
        Cursor cursor = db.rawQuery("SELECT product_id FROM " + WISH_TABLE + " WHERE product_id = ? AND user_id = ?", new String[]{String.valueOf(product_id), String.valueOf(user_id)});
        // True for one or more matches, so a duplicated row still counts once.
        boolean result = cursor.getCount() > 0;
        cursor.close();
        db.close();
        return result;
    }

    public void removeItemFromWishtable(String product_id, String user_id) {
        SQLiteDatabase db = getWritableDatabase();
        // Deletes every matching row, duplicates included.
        db.delete(WISH_TABLE, "product_id = ? AND user_id = ?", new String[]{String.valueOf(product_id), String.valueOf(user_id)});
        db.close();
    }

    /**
     * The user's rows, in the order they were added, as maps keyed by column name (what
     * Wishlist_Adapter shows).
     */
    public ArrayList<HashMap<String, String>> getWishtableAll(String user_id) {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + WISH_TABLE + " WHERE user_id = ?", new String[]{String.valueOf(user_id)});
        while (cursor.moveToNext()) {
            HashMap<String, String> map = new HashMap<>();
            // SELECT * yields each column of COLUMNS; NULL columns become null map values.
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                map.put(cursor.getColumnName(i), cursor.getString(i));
            }
            list.add(map);
        }
        cursor.close();
        db.close();
        return list;
    }
}
