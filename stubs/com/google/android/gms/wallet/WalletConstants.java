package com.google.android.gms.wallet;

/*
 * Stand-in for Google Play services Wallet's WalletConstants (play-services-wallet is not served).
 */
public final class WalletConstants {
    public static final int TOTAL_PRICE_STATUS_FINAL = 3;
}
