package com.zalrolix.screens.mydeals.upsell.product.mask.model;

import com.zalrolix.screens.mydeals.upsell.base.DesignItemManager;

/**
 * The mask design the user is making.
 */
public class MaskItemManager extends DesignItemManager {
    private static final MaskItemManager instance = new MaskItemManager();

    public static MaskItemManager getInstance() {
        return instance;
    }
}
