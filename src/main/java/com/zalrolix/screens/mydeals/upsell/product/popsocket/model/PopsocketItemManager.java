package com.zalrolix.screens.mydeals.upsell.product.popsocket.model;

import com.zalrolix.screens.mydeals.upsell.base.DesignItemManager;

/**
 * The popsocket design the user is making.
 */
public class PopsocketItemManager extends DesignItemManager {
    private static final PopsocketItemManager instance = new PopsocketItemManager();

    public static PopsocketItemManager getInstance() {
        return instance;
    }
}
