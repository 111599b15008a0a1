package com.zalrolix.screens.mydeals.upsell.product.mug;

import android.text.TextUtils;

import com.zalrolix.screens.mydeals.upsell.base.McParam;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;

/**
 * The shamrock mug Mc campaign.
 */
public class McShamRockParam extends McParam {
    public McShamRockParam(McActivityModel model) {
        super(model);
    }

    /**
     * The shamrock mug can be reached when the campaign links to it.
     */
    public boolean isAvailable() {
        return !TextUtils.isEmpty(model.getDeepLinkUrl());
    }
}
