package com.google.android.gms.wallet;

/*
 * Stand-in for Google Play services Wallet's TransactionInfo (play-services-wallet is not served;
 * Google Pay is a billing service). Only the members the app calls.
 */

/** The total of a Google Pay payment. */
public class TransactionInfo {
    private String totalPrice;
    private int totalPriceStatus;
    private String currencyCode;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        private final TransactionInfo info = new TransactionInfo();

        public Builder setTotalPrice(String totalPrice) {
            info.totalPrice = totalPrice;
            return this;
        }

        public Builder setTotalPriceStatus(int status) {
            info.totalPriceStatus = status;
            return this;
        }

        public Builder setCurrencyCode(String currencyCode) {
            info.currencyCode = currencyCode;
            return this;
        }

        public TransactionInfo build() {
            return info;
        }
    }
}
