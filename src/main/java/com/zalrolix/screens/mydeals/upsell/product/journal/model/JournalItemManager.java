package com.zalrolix.screens.mydeals.upsell.product.journal.model;

import com.zalrolix.screens.mydeals.upsell.base.DesignItemManager;

/**
 * The journal design the user is making.
 */
public class JournalItemManager extends DesignItemManager {
    private static final JournalItemManager instance = new JournalItemManager();

    public static JournalItemManager getInstance() {
        return instance;
    }
}
