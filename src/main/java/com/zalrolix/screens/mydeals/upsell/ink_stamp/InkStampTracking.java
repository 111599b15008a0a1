package com.zalrolix.screens.mydeals.upsell.ink_stamp;

import android.text.TextUtils;

/**
 * The names the stamp upsell's events go under.
 */
public class InkStampTracking {

    private static final InkStampTracking instance = new InkStampTracking();

    public static InkStampTracking getInstance() {
        return instance;
    }

    /**
     * The event category: "Self Ink Stamp", followed by the screen and the step when given
     * (e.g. "Self Ink Stamp - Cart - Promo").
     */
    public String getEventCategory(String screen, String step) {
        String category = "Self Ink Stamp";
        if (!TextUtils.isEmpty(screen)) {
            category += " - " + screen;
        }
        if (!TextUtils.isEmpty(step)) {
            category += " - " + step;
        }
        return category;
    }
}
