package com.braintreepayments.api;

/*
 * Stand-in for part of the Braintree Android SDK v4 (com.braintreepayments.api). The served
 * 4.50.0 modules need Room 2.4 and WorkManager at run time (not served) and Braintree's gateway,
 * a billing service that is not rebuilt. Only the members the app calls.
 */
import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * A client for one authorization (client token). The stand-in gateway declines, cancels and is
 * not ready unless a test's own call sets it approving; it remembers the nonces it issued.
 */
public class BraintreeClient {
    private static volatile boolean approving = false;
    private static final Set<String> issued = Collections.synchronizedSet(new HashSet<>());

    private int pendingRequestCode = -1;

    public BraintreeClient(Context context, String authorization) {
    }

    /** Stand-in only, for tests: whether the gateway approves payments. */
    public static void setApproving(boolean approve) {
        approving = approve;
    }

    /** Stand-in only: whether the gateway approves (the merchant server charges cards through it). */
    public static boolean isApproving() {
        return approving;
    }

    /** Stand-in only: whether the gateway issued this nonce or payment id (the merchant server charges only those). */
    public static boolean isIssued(String nonce) {
        return nonce != null && issued.contains(nonce);
    }

    static String issue(String prefix) {
        String nonce = prefix + UUID.randomUUID();
        issued.add(nonce);
        return nonce;
    }

    /** A browser switch (PayPal, local payment) is started and its result waits for the app's return. */
    void startBrowserSwitch(int requestCode) {
        pendingRequestCode = requestCode;
    }

    /** The result of the browser switch the user came back from, null when none is pending. */
    public BrowserSwitchResult deliverBrowserSwitchResult(FragmentActivity activity) {
        if (pendingRequestCode < 0) {
            return null;
        }
        BrowserSwitchResult result = new BrowserSwitchResult(pendingRequestCode);
        pendingRequestCode = -1;
        return result;
    }
}
