package com.google.android.gms.auth.api.signin;

import android.content.Context;

/**
 * Stands in for Google Sign-In (play-services-auth, an outside sign-in service): nobody is signed
 * in unless a test's own call to signIn says so.
 */
public class GoogleSignIn {

    private static String account;

    /** The signed-in account's e-mail, or null. */
    public static String getLastSignedInAccount(Context context) {
        return account;
    }

    public static void signIn(String email) {
        account = email;
    }

    public static void signOut(Context context) {
        account = null;
    }
}
