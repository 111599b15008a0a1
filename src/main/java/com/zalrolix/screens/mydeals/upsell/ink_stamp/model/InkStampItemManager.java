/*
 * A single shared instance keeps the product the stamp upsell was opened for; each setStampSource
 * call replaces the previous one, null included.
 */
package com.zalrolix.screens.mydeals.upsell.ink_stamp.model;

import com.zalrolix.mydeaslib.MyDealsProduct;

/**
 * What the stamp upsell was opened for.
 */
public class InkStampItemManager {

    private static final InkStampItemManager instance = new InkStampItemManager();

    private MyDealsProduct stampSource;

    public static InkStampItemManager getInstance() {
        return instance;
    }

    public void setStampSource(MyDealsProduct source) {
        stampSource = source;
    }
}
