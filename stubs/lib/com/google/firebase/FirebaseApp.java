/*
 * Stand-in for Firebase's FirebaseApp (the Firebase sign-in service no registry here serves): a small
 * stand-in. The app only initialises it; initializeApp gives the one app instance of the process.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    static FirebaseApp instance;

    FirebaseApp() {
    }

    /**
     * Never null; Firebase's may be.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
