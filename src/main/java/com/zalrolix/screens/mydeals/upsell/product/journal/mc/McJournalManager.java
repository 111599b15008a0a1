package com.zalrolix.screens.mydeals.upsell.product.journal.mc;

/**
 * The journal campaign's manager, JournalManager.
 */
public class McJournalManager {

    public static JournalManager getInstance() {
        return JournalManager.getInstance();
    }
}
