package com.zalrolix.screens.mydeals.upsell;

/**
 * Names the places an upsell flow can start from.
 */
public class DeeplinkChecker {

    public static final String DEALS_FROM_DRAWER = "deals_from_drawer";

    public static boolean isFromDrawer(String source) {
        return DEALS_FROM_DRAWER.equals(source);
    }
}
