package com.zalrolix.screens.mydeals.upsell.product.popsocket.mc;

import com.zalrolix.repository.FPABTestRepository;
import com.zalrolix.screens.mydeals.upsell.base.McParam;
import com.zalrolix.screens.mydeals.upsell.base.McProductManager;

/**
 * The popsocket's Mc campaign flow.
 */
public class PopsocketManager extends McProductManager<McParam> {
    private static final PopsocketManager instance = new PopsocketManager();

    private PopsocketManager() {
        super(McParam::new, FPABTestRepository.kABMcPopSocket);
    }

    public static PopsocketManager getInstance() {
        return instance;
    }
}
