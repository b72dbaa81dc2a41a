/*
 * Stand-in for the OneSignal push SDK (com.onesignal), which no registry here serves. A small stand-in
 * written from the app's callers: it keeps the NotificationOpenedHandler given at start-up, and
 * openNotification(...) is the way a tap on a notification reaches that handler.
 */
package com.onesignal;

import android.content.Context;

public class OneSignal {

    /** Told when the user opens a notification (its body or one of its buttons). */
    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    static Context appContext;
    static NotificationOpenedHandler openedHandler;

    /** Starts the set-up; init() on the returned builder finishes it. */
    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /**
     * A tap on a notification goes through here (the stand-in has no receiver of its own for
     * notification taps, so whoever sees the tap calls this). actionID is null for a tap on the
     * notification's body, which makes the action Opened; otherwise it is the id of the button
     * tapped and the action is ActionTaken. Does nothing until init() has run.
     */
    public static void openNotification(String actionID) {
        if (openedHandler == null) {
            return;
        }
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.action = new OSNotificationAction();
        result.action.actionID = actionID;
        result.action.type = actionID == null
                ? OSNotificationAction.ActionType.Opened
                : OSNotificationAction.ActionType.ActionTaken;
        openedHandler.notificationOpened(result);
    }

    public static class Builder {
        Context context;
        NotificationOpenedHandler handler;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            this.handler = handler;
            return this;
        }

        /**
         * Only stores the handler, whereas the SDK also registers the device for push.
         */
        public void init() {
            appContext = context.getApplicationContext();
            openedHandler = handler;
        }
    }
}
