/*
 * Stand-in for OneSignal's OSNotificationReceivedResult (the push SDK no registry here serves): a small
 * stand-in holding what an incoming notification carries, its title and body.
 */
package com.onesignal;

public class OSNotificationReceivedResult {
    public String title;
    public String body;

    public OSNotificationReceivedResult(String title, String body) {
        this.title = title;
        this.body = body;
    }
}
