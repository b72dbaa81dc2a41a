/*
 * Intercepts each incoming OneSignal notification before it is shown, restyles it with the app's
 * small icon and dark primary color through a NotificationCompat extender, and displays it itself.
 */
package alrovel.MediHub.util;

import android.util.Log;

import androidx.core.app.NotificationCompat;

import alrovel.MediHub.R;

import com.onesignal.NotificationExtenderService;
import com.onesignal.OSNotificationDisplayedResult;
import com.onesignal.OSNotificationReceivedResult;

public class NotificationExtenderExample extends NotificationExtenderService {
    @Override
    protected boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult) {

            OverrideSettings overrideSettings = new OverrideSettings();
            overrideSettings.extender = new NotificationCompat.Extender() {
                @Override
                public NotificationCompat.Builder extend(NotificationCompat.Builder builder) {
                    // Sets the app icon and the primary dark color on the notification.
                    return builder.setSmallIcon(R.drawable.icon)
                            .setColor(getResources().getColor(R.color.colorPrimaryDark));
                }
            };

            // displayNotification applies the override settings and returns a result whose Android
            // notification id is logged below.
            OSNotificationDisplayedResult displayedResult = displayNotification(overrideSettings);
            Log.d("OneSignalExample", "Notification displayed with id: " + displayedResult.androidNotificationId);

        // Returning true tells OneSignal this service handled display, so the SDK does not post
        // its own unstyled copy.
        return true;
    }
}
