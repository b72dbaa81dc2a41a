/*
 * Keeps picked images as path and name rows in a local SQLite table. Each method opens the
 * database, runs one statement and closes it, so no connection is held between calls. Rows have no
 * key, so adding the same path twice gives two rows; clearMulti empties the table.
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
 * The prescription images picked in GalleryFragment, kept on the phone for NewPrescriptionFragment:
 * each row a file path and a name.
 */
public class MultiImageDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "medihub_multi_image";
    private static final int DB_VERSION = 1;
    private static final String IMAGE_TABLE = "multi_image";

    public MultiImageDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Both columns are plain TEXT with no primary key or uniqueness constraint.
        db.execSQL("CREATE TABLE " + IMAGE_TABLE + " (path TEXT, name TEXT)");
    }

    /**
     * With DB_VERSION at 1 this never runs, so the table keeps the shape onCreate gave it.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns whether SQLite accepted the row: insert gives -1 on failure and the new row id
     * otherwise.
     */
    public boolean setMultiImage(String path, String name) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("path", path);
        values.put("name", name);
        long id = db.insert(IMAGE_TABLE, null, values);
        db.close();
        return id != -1;
    }

    public void clearMulti() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(IMAGE_TABLE, null, null);
        db.close();
    }

    /**
     * Counts rows through the cursor's row count, so three added images give 3 and an emptied
     * table gives 0.
     */
    public int getMultiCount() {
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT path FROM " + IMAGE_TABLE, null);
        int count = cursor.getCount();
        cursor.close();
        db.close();
        return count;
    }

    /**
     * Every row, in the order they were added, as maps with "path" and "name".
     */
    public ArrayList<HashMap<String, String>> getMultiAll() {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT path, name FROM " + IMAGE_TABLE, null);
        while (cursor.moveToNext()) {
            // Columns are read by index in SELECT order: 0 is path, 1 is name.
            HashMap<String, String> map = new HashMap<>();
            map.put("path", cursor.getString(0));
            map.put("name", cursor.getString(1));
            list.add(map);
        }
        cursor.close();
        db.close();
        return list;
    }
}
