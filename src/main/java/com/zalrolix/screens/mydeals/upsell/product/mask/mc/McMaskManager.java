package com.zalrolix.screens.mydeals.upsell.product.mask.mc;

/**
 * The mask campaign's manager, MaskManager.
 */
public class McMaskManager {

    public static MaskManager getInstance() {
        return MaskManager.getInstance();
    }
}
