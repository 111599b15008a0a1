package com.snapfish;

/**
 * Stands in for the photo-print service's sign-in session (an outside sign-in service): nobody is
 * signed in.
 */
public class SnapfishSession {

    private static String user;

    public static String getSignedInUser() {
        return user;
    }

    public static void signOut() {
        user = null;
    }
}
