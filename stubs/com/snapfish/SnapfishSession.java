package com.snapfish;

/**
 * Stands in for the photo-print service's sign-in session (an outside sign-in service): nobody is
 * signed in.
 */
public class SnapfishSession {

    public static String getSignedInUser() {
        return null;
    }

    public static void signOut() {
    }
}
