package com.zalrolix.screens.mydeals.upsell;

/**
 * The upsell session of the moment; UpsellManager keeps where it was opened from.
 */
public class UpsellSession {

    private static final UpsellSession instance = new UpsellSession();

    public static UpsellSession getInstance() {
        return instance;
    }

    public DeeplinkChecker getDeeplink() {
        return UpsellManager.getInstance().getSource();
    }
}
