/*
 * A singleton with no state of its own: its source is read from UpsellManager, so the two always
 * report the same one.
 */
package com.zalrolix.screens.mydeals.upsell;

/**
 * MyDeals' upsell state; UpsellManager keeps it.
 */
public class MyDealsUpsellManager {

    private static final MyDealsUpsellManager instance = new MyDealsUpsellManager();

    public static MyDealsUpsellManager getInstance() {
        return instance;
    }

    public DeeplinkChecker getSource() {
        return UpsellManager.getInstance().getSource();
    }
}
