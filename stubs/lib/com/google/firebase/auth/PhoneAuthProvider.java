/*
 * Stand-in for Firebase's PhoneAuthProvider (the Firebase sign-in service no registry here serves): a
 * small stand-in. The app only declares a field of its callbacks type and never calls it.
 */
package com.google.firebase.auth;

public class PhoneAuthProvider {

    public abstract static class OnVerificationStateChangedCallbacks {
    }
}
