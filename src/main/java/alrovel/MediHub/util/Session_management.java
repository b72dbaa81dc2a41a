/*
 * Keeps the signed-in user's profile, address and selection data in one private SharedPreferences
 * file, and a date and time pair in a second file that cleardatetime can empty on its own.
 * createLoginSession writes the user fields plus an isLogin flag, which checkLogin and isLoggedIn
 * read. The getters return new HashMaps filled with null or empty defaults for keys never written.
 * Both logout methods clear both files before starting a fresh activity task.
 */
package alrovel.MediHub.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import alrovel.MediHub.LoginActivity;
import alrovel.MediHub.MainActivity;

import java.util.HashMap;

public class Session_management {

    // Shared Preferences
    SharedPreferences prefs;
    /**
     * Both editors are created once in the constructor and reused, so puts from different methods
     * pile up on the same editor until a commit or apply writes them.
     */
    SharedPreferences.Editor editor;
    SharedPreferences prefs2;
    SharedPreferences.Editor editor2;
    // Context
    Context context;

    // Shared pref mode
    int PRIVATE_MODE = 0;


    public Session_management(Context context) {
        this.context = context;
        // Mode 0 equals Context.MODE_PRIVATE, so only this app can read these files.
        prefs = context.getSharedPreferences("GroceryLoginPrefs", PRIVATE_MODE);
        editor = prefs.edit();
        prefs2 = context.getSharedPreferences("GroceryLoginPrefs2", PRIVATE_MODE);
        editor2 = prefs2.edit();
    }

    /**
     * Create login session
     */
    public void createLoginSession(String id, String email, String full_name,
                                   String phone, String image,
                                   String wallet_amount, String points, String whtsapp) {
        // Storing login value as TRUE
        editor.putBoolean("isLogin", true);
        // Storing user details in pref
        editor.putString("user_id", id);
        editor.putString("user_email", email);
        editor.putString("user_fullname", full_name);
        editor.putString("user_phone", phone);
        editor.putString("user_image", image);
        // These key strings must match getUserDetails and updateData exactly, since reads look up
        // the same literals.
        editor.putString("wallet_ammount", wallet_amount);
        editor.putString("rewards_points", points);
        editor.putString("on_whtsaap", whtsapp);


        // commit changes
        editor.commit();
    }
    /**
     * Starts LoginActivity, clearing activities above it, when isLogin is false or unset;
     * otherwise does nothing. The caller keeps running either way.
     */
    public void checkLogin() {
        // Check login status
        if (!this.isLoggedIn()) {

            Intent i = new Intent(context, LoginActivity.class);
            // Closing all the Activities
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Add new Flag to start new Activity
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Staring Login Activity
            context.startActivity(i);
        }
    }

    /**
     * Get stored session data
     */

    public HashMap<String, String> getUserDetails() {
        // Returns a new map on every call; keys never stored map to null, except payment_method,
        // which defaults to an empty string.
        HashMap<String, String> user = new HashMap<String, String>();

        user.put("user_id", prefs.getString("user_id", null));
        user.put("user_email", prefs.getString("user_email", null));
        user.put("on_whtsaap", prefs.getString("on_whtsaap", null));
        user.put("user_fullname", prefs.getString("user_fullname", null));
        user.put("user_phone", prefs.getString("user_phone", null));
        user.put("user_image", prefs.getString("user_image", null));
        user.put("wallet_ammount", prefs.getString("wallet_ammount", null));
        user.put("rewards_points", prefs.getString("rewards_points", null));

        user.put("payment_method", prefs.getString("payment_method", ""));
        user.put("TOTAL_AMOUNT", prefs.getString("TOTAL_AMOUNT", null));

        user.put("pincode", prefs.getString("pincode", null));
        user.put("Socity_id", prefs.getString("Socity_id", null));
        user.put("socity_name", prefs.getString("socity_name", null));
        user.put("house_no", prefs.getString("house_no", null));
        user.put("password",prefs.getString("password",null));
        return user;
    }

    /**
     * Overwrites address and profile fields but leaves isLogin, user_id, email and on_whtsaap
     * untouched; apply writes to disk asynchronously, unlike the commit used at login.
     */
    public void updateData(String full_name,
                           String phone, String pincode, String Socity_id, String image, String walletamount, String rewards, String houseno) {

        editor.putString("user_fullname", full_name);
        editor.putString("user_phone", phone);
        editor.putString("pincode", pincode);
        editor.putString("Socity_id", Socity_id);
        editor.putString("user_image", image);
        editor.putString("wallet_ammount", walletamount);
        editor.putString("rewards_points", rewards);
        editor.putString("house_no", houseno);
        editor.apply();
    }

    /**
     * Socity_id is also written by updateData, so whichever of the two runs last decides the
     * stored value.
     */
    public void updateSocity(String socity_name, String socity_pk) {
        editor.putString("socity_name", socity_name);
        editor.putString("Socity_id", socity_pk);
        editor.apply();
    }

    /**
     * Clear session details
     */
    public void logoutSession() {
        // Clearing all data from Shared Preferences
        editor.clear();
        // Commit is synchronous, so the cleared session is on disk before the next activity starts
        // and checks isLogin.
        editor.commit();

        // The date and time live in the second file, so the clear above does not touch them.
        cleardatetime();
        // After logout redirect user to Main Activity
        Intent i = new Intent(context, MainActivity.class);
        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Staring Main Activity
        context.startActivity(i);

    }
    /**
     * Same clearing as logoutSession, but lands on LoginActivity instead of MainActivity.
     */
    public void logoutSessionwithchangepassword() {
        // Clearing all data from Shared Preferences
        editor.clear();
        editor.commit();
        cleardatetime();
        // After logout redirect user to Loing Activity
        Intent i = new Intent(context, LoginActivity.class);
        // Closing all the Activities
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Add new Flag to start new Activity
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Staring Login Activity
        context.startActivity(i);

    }

    /**
     * Overwrites any earlier pair; getdatetime returns nulls before this runs or after
     * cleardatetime.
     */
    public void creatdatetime(String date, String time) {
        editor2.putString("date", date);
        editor2.putString("time", time);
        editor2.commit();
    }

    public void cleardatetime() {
        // Clearing all data from Shared Preferences
        editor2.clear();
        editor2.commit();
    }

    public HashMap<String, String> getdatetime() {
        HashMap<String, String> time = new HashMap<String, String>();

        time.put("date", prefs2.getString("date", null));
        time.put("time", prefs2.getString("time", null));

        return time;
    }


    /**
     * Quick check for login
     **/
    public boolean isLoggedIn() {
        // Defaults to false, so a fresh install or a cleared session counts as logged out.
        return prefs.getBoolean("isLogin", false);
    }

    public void updateProfile(String image_path, String name, String cartCount) {
        editor.putString("user_image", image_path);
        editor.putString("user_fullname", name);
        // The cartCount argument is stored under img_count, which getUpdateProfile reads back.
        editor.putString("img_count", cartCount);
        editor.commit();
    }

    public HashMap<String, String> getUpdateProfile() {
        HashMap<String, String> profile = new HashMap<String, String>();

        profile.put("user_image", prefs.getString("user_image", null));
        profile.put("user_fullname", prefs.getString("user_fullname", null));
        profile.put("img_count", prefs.getString("img_count", null));

        return profile;
    }
    public void updateUserName(String name) {
        editor.putString("user_fullname", name);
        editor.commit();
    }

    public void setIds(String cat_id, String brand_id) {
        editor.putString("category_id", cat_id);
        editor.putString("brand_id", brand_id);
        editor.commit();
    }

    public HashMap<String, String> getIds() {
        HashMap<String, String> ids = new HashMap<String, String>();

        // Empty-string defaults mean callers get "" rather than null when setIds has never run or
        // the session was cleared.
        ids.put("category_id", prefs.getString("category_id", ""));
        ids.put("brand_id", prefs.getString("brand_id", ""));

        return ids;
    }
}
