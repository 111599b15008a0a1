package com.zalrolix.screens.mydeals.upsell.product.mask.mc;

import com.zalrolix.repository.FPABTestRepository;
import com.zalrolix.screens.mydeals.upsell.base.McProductManager;

/**
 * The mask's Mc campaign flow.
 */
public class MaskManager extends McProductManager<McMaskParam> {
    private static final MaskManager instance = new MaskManager();

    private MaskManager() {
        super(McMaskParam::new, FPABTestRepository.kABMcMask, FPABTestRepository.kABMcMask2107);
    }

    public static MaskManager getInstance() {
        return instance;
    }
}
