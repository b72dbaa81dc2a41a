/*
 * Stand-in for OneSignal's NotificationExtenderService (the push SDK no registry here serves): a small
 * stand-in. An incoming notification reaches the service as an Intent with the extras "title" and
 * "body"; the subclass's onNotificationProcessing sees it first and may show it itself with
 * displayNotification(OverrideSettings), which posts a real notification. When it returns false the
 * service shows the notification as it came.
 */
package com.onesignal;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

public abstract class NotificationExtenderService extends Service {

    static final String CHANNEL_ID = "push";
    static int lastNotificationId = 0;

    /** What the subclass may change on the notification before it is shown. */
    public static class OverrideSettings {
        public NotificationCompat.Extender extender;
    }

    OSNotificationReceivedResult currentResult;

    /** Returns true when the notification was handled here, false to have it shown as it came. */
    protected abstract boolean onNotificationProcessing(OSNotificationReceivedResult receivedResult);

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            currentResult = new OSNotificationReceivedResult(intent.getStringExtra("title"), intent.getStringExtra("body"));
            if (!onNotificationProcessing(currentResult)) {
                displayNotification(new OverrideSettings());
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Posts the notification being processed, with the overrides applied, and tells its id. */
    protected OSNotificationDisplayedResult displayNotification(OverrideSettings overrideSettings) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int icon = getApplicationInfo().icon != 0 ? getApplicationInfo().icon : android.R.drawable.ic_dialog_info;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(icon)
                .setContentTitle(currentResult.title)
                .setContentText(currentResult.body)
                .setAutoCancel(true);
        if (overrideSettings != null && overrideSettings.extender != null) {
            builder.extend(overrideSettings.extender);
        }
        OSNotificationDisplayedResult result = new OSNotificationDisplayedResult();
        result.androidNotificationId = ++lastNotificationId;
        manager.notify(result.androidNotificationId, builder.build());
        return result;
    }
}
