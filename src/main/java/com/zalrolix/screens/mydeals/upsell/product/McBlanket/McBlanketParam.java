/*
 * McParam for the blanket campaign; the constructor passes the activity model to McParam unchanged
 * and adds nothing.
 */
package com.zalrolix.screens.mydeals.upsell.product.McBlanket;

import com.zalrolix.screens.mydeals.upsell.base.McParam;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;

/**
 * The blanket Mc campaign.
 */
public class McBlanketParam extends McParam {
    public McBlanketParam(McActivityModel model) {
        super(model);
    }
}
