package com.dropbox.core.android;

/**
 * Stands in for the Dropbox Android SDK's OAuth result (an outside sign-in service): no token
 * unless a test's own call sets one.
 */
public class Auth {

    private static String token;

    public static String getOAuth2Token() {
        return token;
    }

    public static void setOAuth2Token(String oauth2Token) {
        token = oauth2Token;
    }
}
