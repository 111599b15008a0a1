package com.onedrive.sdk.authentication;

import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.core.ClientException;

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

    /**
     * The drive's sign-in screen (signing in is not available here): answers with the account a
     * test's own call signed in, and fails while there is none.
     */
    public static void login(android.app.Activity activity, ICallback<String> callback) {
        if (account == null) {
            callback.failure(new ClientException("signing in is not available", null));
        } else {
            callback.success(account);
        }
    }

    public static void login(String emailAddressHint) {
        account = emailAddressHint;
    }

    public static void logout() {
        account = null;
    }
}
