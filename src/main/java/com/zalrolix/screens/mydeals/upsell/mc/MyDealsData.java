package com.zalrolix.screens.mydeals.upsell.mc;

/**
 * MyDeals state of the running app.
 */
public class MyDealsData {

    /**
     * The deep link the app was last opened with, null when none.
     */
    public static String deeplinkUrl;
}
