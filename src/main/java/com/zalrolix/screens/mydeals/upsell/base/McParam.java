package com.zalrolix.screens.mydeals.upsell.base;

import com.zalrolix.repository.FPABTestRepository;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;

/**
 * A product's Mc campaign as the backend reports it for this user (one of its A/B experiments).
 */
public class McParam {
    protected final McActivityModel model;

    public McParam(McActivityModel model) {
        this.model = model;
    }

    /**
     * The campaign is on for this user when the user is not in its baseline variation.
     */
    public boolean isEnabled() {
        String result = model.getAbResult();
        return result != null && !FPABTestRepository.ABTEST_RESULT.A.name().equalsIgnoreCase(result)
                && !FPABTestRepository.DEFAULT_A.equalsIgnoreCase(result);
    }
}
