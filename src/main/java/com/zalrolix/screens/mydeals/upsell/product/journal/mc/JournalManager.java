package com.zalrolix.screens.mydeals.upsell.product.journal.mc;

import com.zalrolix.repository.FPABTestRepository;
import com.zalrolix.screens.mydeals.upsell.base.McParam;
import com.zalrolix.screens.mydeals.upsell.base.McProductManager;

/**
 * The journal's Mc campaign flow.
 */
public class JournalManager extends McProductManager<McParam> {
    private static final JournalManager instance = new JournalManager();

    private JournalManager() {
        super(McParam::new, FPABTestRepository.kABMcNotebook);
    }

    public static JournalManager getInstance() {
        return instance;
    }
}
