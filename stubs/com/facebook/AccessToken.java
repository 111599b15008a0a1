package com.facebook;

/**
 * Stands in for the Facebook login SDK's access token (an outside sign-in service): there is none
 * unless a test's own call sets one.
 */
public class AccessToken {

    private static AccessToken current;
    private final String token;

    public AccessToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
