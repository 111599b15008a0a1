package com.snapfish;

/**
 * Stands in for the photo-print service's sign-in session (an outside sign-in service): nobody is
 * signed in unless a test's own call says so.
 */
public class SnapfishSession {

    private static String user;

    public static String getSignedInUser() {
        return user;
    }

    public static void signIn(String userName) {
        user = userName;
    }

    public static void signOut() {
        user = null;
    }
}
