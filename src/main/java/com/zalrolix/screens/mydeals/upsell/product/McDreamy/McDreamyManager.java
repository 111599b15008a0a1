package com.zalrolix.screens.mydeals.upsell.product.McDreamy;

import com.zalrolix.repository.FPABTestRepository;
import com.zalrolix.screens.mydeals.upsell.base.McProductManager;

/**
 * The McDreamy pillow's Mc campaign flow.
 */
public class McDreamyManager extends McProductManager<McDreamyParam> {
    private static final McDreamyManager instance = new McDreamyManager();

    private McDreamyManager() {
        super(McDreamyParam::new, FPABTestRepository.kABMcDreamy, FPABTestRepository.kABMcDreamyNew, FPABTestRepository.kABMcDreamyUS);
    }

    public static McDreamyManager getInstance() {
        return instance;
    }

    /**
     * The McDreamy pillow designer is used while its campaign is on for the user.
     */
    public boolean isMcDreamyEnabled() {
        McDreamyParam param = getParam();
        return param != null && param.isEnabled();
    }
}
