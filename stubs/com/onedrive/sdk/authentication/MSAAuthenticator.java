package com.onedrive.sdk.authentication;

/**
 * Stands in for the OneDrive SDK's account authenticator (the SDK is not served; an outside
 * sign-in service): no account unless a test's own call to login signs one in.
 */
public class MSAAuthenticator {

    private static String account;

    /** The signed-in account's name, or null. */
    public static String getAccountInfo() {
        return account;
    }

    public static void login(String emailAddressHint) {
        account = emailAddressHint;
    }

    public static void logout() {
        account = null;
    }
}
