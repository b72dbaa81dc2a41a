/*
 * Forwards each connectivity broadcast to a single static listener as a connected-or-not flag, and
 * offers isConnected for direct checks. The listener is a public static field, so setting it
 * replaces any earlier one, and broadcasts that arrive while it is null are dropped. Both forms of
 * isConnected count a connecting network as connected.
 */
package alrovel.MediHub.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import alrovel.MediHub.AppController;

/**
 * Hears connectivity changes and tells the one registered listener whether the device is now
 * connected.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent arg1) {
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected(context));
        }
    }

    /**
     * Uses the application instance as context, so callers that hold no context can still check.
     */
    public static boolean isConnected() {
        return isConnected(AppController.getInstance());
    }

    static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
