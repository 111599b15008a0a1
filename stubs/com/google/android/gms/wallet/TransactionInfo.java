package com.google.android.gms.wallet;

/*
 * Stand-in for Google Play services Wallet's TransactionInfo (play-services-wallet is not served;
 * Google Pay is a billing service). Only the members the app calls.
 */

/** The total of a Google Pay payment. */
public class TransactionInfo {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setTotalPrice(String totalPrice) {
            return this;
        }

        public Builder setTotalPriceStatus(int status) {
            return this;
        }

        public Builder setCurrencyCode(String currencyCode) {
            return this;
        }

        public TransactionInfo build() {
            return new TransactionInfo();
        }
    }
}
