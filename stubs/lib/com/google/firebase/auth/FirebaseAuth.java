/*
 * Stand-in for Firebase's FirebaseAuth (the Firebase sign-in service no registry here serves): a small
 * stand-in. The app only declares a field of this type and never calls it.
 */
package com.google.firebase.auth;

public class FirebaseAuth {
}
