/*
 * Stand-in for OneSignal's OSNotificationOpenResult (the push SDK no registry here serves): a small
 * stand-in holding what the app reads, the action the user took.
 */
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotificationAction action;
}
