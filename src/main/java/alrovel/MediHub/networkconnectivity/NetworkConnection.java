/*
 * Asks the ConnectivityManager for the active network and reports true when one exists and is
 * connected or still connecting; with no active network it returns false.
 */
package alrovel.MediHub.networkconnectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * One-shot connectivity check for callers that hold only a context.
 */
public class NetworkConnection {

    public static boolean connectionChecking(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnectedOrConnecting();
    }
}
