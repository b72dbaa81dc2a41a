/*
 * Stand-in for OneSignal's OSNotificationDisplayedResult (the push SDK no registry here serves): a small
 * stand-in holding the id the notification was posted under.
 */
package com.onesignal;

public class OSNotificationDisplayedResult {
    public int androidNotificationId;
}
