/*
 * Reacts to a OneSignal notification being opened by starting SplashActivity in a new task from
 * the stored context, then logging the button id when an action button was pressed.
 */
package alrovel.MediHub.util;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import alrovel.MediHub.SplashActivity;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;

public class NotificationClickHandler implements OneSignal.NotificationOpenedHandler {

    Context context;

    public NotificationClickHandler(Context context)
    {
        this.context = context;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        OSNotificationAction.ActionType actionType = result.action.type;
        try {
            Intent i = new Intent(context, SplashActivity.class);
            // Required when the stored context is not an activity, such as an application context.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (actionType == OSNotificationAction.ActionType.ActionTaken)
            Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);

    }
}
