package com.zalrolix.screens.mydeals.upsell.product.mug;

import com.zalrolix.repository.FPABTestRepository;
import com.zalrolix.screens.mydeals.upsell.base.McProductManager;

/**
 * The mug (shamrock)'s Mc campaign flow.
 */
public class MugProductManager extends McProductManager<McShamRockParam> {
    private static final MugProductManager instance = new MugProductManager();

    private MugProductManager() {
        super(McShamRockParam::new, FPABTestRepository.kABShamrock1902, FPABTestRepository.kABShamrockNew1902, FPABTestRepository.kABMcMug);
    }

    public static MugProductManager getInstance() {
        return instance;
    }

    public McShamRockParam getShamrockParam() {
        return getParam();
    }
}
