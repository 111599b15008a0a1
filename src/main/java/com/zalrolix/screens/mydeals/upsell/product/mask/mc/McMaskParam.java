package com.zalrolix.screens.mydeals.upsell.product.mask.mc;

import com.zalrolix.screens.mydeals.upsell.base.McParam;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;

/**
 * The mask Mc campaign.
 */
public class McMaskParam extends McParam {
    public McMaskParam(McActivityModel model) {
        super(model);
    }
}
