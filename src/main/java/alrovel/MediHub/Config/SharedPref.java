/*
 * Stores and reads booleans, ints and strings as static calls on one private SharedPreferences
 * file named by PREFNAME. Each call fetches the preferences again from the given context and
 * overwrites the shared static field. Writes use commit, so they finish before the call returns.
 */
package alrovel.MediHub.Config;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {
    public static SharedPreferences prefs;
    /**
     * Every key lives in this one file; changing the name, including its trailing space, leaves
     * earlier saved values unread.
     */
    static String PREFNAME = "MediHub ";

    public static void putBoolean(Context context, String key, boolean value) {
        prefs = context.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
        prefs.edit().putBoolean(key, value).commit();
    }

    /**
     * A missing key returns false whatever is passed as b.
     */
    public static boolean getBoolean(Context context, String key, boolean b) {
        prefs = context.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(key, false);
    }

    public static void putInt(Context context, String key, int value) {
        prefs = context.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
        prefs.edit().putInt(key, value).commit();
    }

    /**
     * A missing key returns 0.
     */
    public static int getInt(Context context, String key) {
        prefs = context.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
        return (prefs.getInt(key, 0));
    }

    public static void putString(Context context, String key, String value) {
        prefs = context.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
        prefs.edit().putString(key, value).commit();
    }

    /**
     * A missing key returns "" rather than null.
     */
    public static String getString(Context context, String key) {
        prefs = context.getSharedPreferences(PREFNAME, Context.MODE_PRIVATE);
        return prefs.getString(key, "");
    }
}
