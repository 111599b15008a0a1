/*
 * The single shared McProductManager for the blanket campaign, building McBlanketParam objects
 * from activity models and tied to three FPABTestRepository experiment keys.
 */
package com.zalrolix.screens.mydeals.upsell.product.McBlanket;

import com.zalrolix.repository.FPABTestRepository;
import com.zalrolix.screens.mydeals.upsell.base.McProductManager;

/**
 * The blanket's Mc campaign flow.
 */
public class McBlanketManager extends McProductManager<McBlanketParam> {
    private static final McBlanketManager instance = new McBlanketManager();

    /**
     * Private, so the instance from getInstance is the only one.
     */
    private McBlanketManager() {
        super(McBlanketParam::new, FPABTestRepository.kABMcBlanket, FPABTestRepository.kABMcBlanketNew, FPABTestRepository.kABMcBlanketToGift);
    }

    public static McBlanketManager getInstance() {
        return instance;
    }
}
