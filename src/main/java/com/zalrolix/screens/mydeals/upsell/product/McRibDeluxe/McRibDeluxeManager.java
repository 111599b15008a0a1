/*
 * The single shared McProductManager for the McRib Deluxe campaign; unlike the blanket and
 * McDreamy managers, it builds plain McParam objects and uses two experiment keys.
 */
package com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe;

import com.zalrolix.repository.FPABTestRepository;
import com.zalrolix.screens.mydeals.upsell.base.McParam;
import com.zalrolix.screens.mydeals.upsell.base.McProductManager;

/**
 * The McRib Deluxe's Mc campaign flow.
 */
public class McRibDeluxeManager extends McProductManager<McParam> {
    private static final McRibDeluxeManager instance = new McRibDeluxeManager();

    /**
     * Private, so getInstance gives the only instance.
     */
    private McRibDeluxeManager() {
        super(McParam::new, FPABTestRepository.kABMcRibDeluxe, FPABTestRepository.kABMcRibDeluxeNew);
    }

    public static McRibDeluxeManager getInstance() {
        return instance;
    }
}
