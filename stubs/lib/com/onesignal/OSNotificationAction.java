/*
 * Stand-in for OneSignal's OSNotificationAction (the push SDK no registry here serves): a small
 * stand-in holding how a notification was opened and, for a button, the button's id.
 */
package com.onesignal;

public class OSNotificationAction {

    public enum ActionType {
        Opened, ActionTaken
    }

    public ActionType type;
    public String actionID;
}
