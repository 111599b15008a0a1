/*
 * McParam for the McDreamy pillow campaign, built from an activity model that goes straight to
 * McParam.
 */
package com.zalrolix.screens.mydeals.upsell.product.McDreamy;

import com.zalrolix.screens.mydeals.upsell.base.McParam;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;

/**
 * The McDreamy Mc campaign.
 */
public class McDreamyParam extends McParam {
    public McDreamyParam(McActivityModel model) {
        super(model);
    }
}
