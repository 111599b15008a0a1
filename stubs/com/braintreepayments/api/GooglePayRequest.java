package com.braintreepayments.api;

/*
 * Stand-in for part of the Braintree Android SDK v4 (com.braintreepayments.api). The served
 * 4.50.0 modules need Room 2.4 and WorkManager at run time (not served) and Braintree's gateway,
 * a billing service that is not rebuilt. Only the members the app calls.
 */
import com.google.android.gms.wallet.TransactionInfo;

/** What Google Pay is asked to pay. */
public class GooglePayRequest {
    public void setTransactionInfo(TransactionInfo transactionInfo) {
    }
}
