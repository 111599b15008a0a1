package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

/**
 * Stands in for Google Sign-In (play-services-auth, an outside sign-in service): nobody is signed
 * in unless a test's own call to signIn says so.
 */
public class GoogleSignIn {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ACCOUNT = "account";

    private static String account;

    /** The signed-in account's e-mail, or null. */
    public static String getLastSignedInAccount(Context context) {
        return account;
    }

    /** The sign-in screen; it answers with the chosen account's e-mail in EXTRA_ACCOUNT. */
    public static Intent getSignInIntent(Context context) {
        return new Intent(ACTION_SIGN_IN).setPackage(context.getPackageName());
    }

    /**
     * The account of the sign-in screen's answer, now the signed-in one; null when the user
     * chose none.
     */
    public static String getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(EXTRA_ACCOUNT);
        if (email != null) {
            account = email;
        }
        return email;
    }

    public static void signIn(String email) {
        account = email;
    }

    public static void signOut(Context context) {
        account = null;
    }
}
