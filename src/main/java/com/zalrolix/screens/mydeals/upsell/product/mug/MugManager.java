package com.zalrolix.screens.mydeals.upsell.product.mug;

/**
 * The mug campaign's manager, MugProductManager.
 */
public class MugManager {

    public static MugProductManager getInstance() {
        return MugProductManager.getInstance();
    }
}
