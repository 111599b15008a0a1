package com.zalrolix.screens.mydeals.upsell;

/**
 * The MyDeals upsell the user is in.
 */
public class UpsellManager {

    private static final UpsellManager instance = new UpsellManager();

    private String entrySource;

    public static UpsellManager getInstance() {
        return instance;
    }

    /**
     * Where the current upsell was started from (see DeeplinkChecker), null when none is running.
     */
    public String getEntrySource() {
        return entrySource;
    }
}
