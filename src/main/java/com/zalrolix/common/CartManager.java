package com.zalrolix.common;

import android.text.TextUtils;

import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.mc.DeeplinkHolder;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The cart's side of the upsell products: the "add another" purchase options the feed names are
 * noted as soon as a product is parsed, so the cart can offer them without waiting for the feed.
 */
public class CartManager {

    private static final CartManager instance = new CartManager();

    private final Set<String> preloadedPurchaseOptions = new LinkedHashSet<>();

    public static CartManager getInstance() {
        return instance;
    }

    /**
     * Notes an "add another" purchase option; an empty one and a repeat are ignored.
     */
    public void preload(String addAnotherPo) {
        if (!TextUtils.isEmpty(addAnotherPo)) {
            preloadedPurchaseOptions.add(addAnotherPo);
        }
    }

    /**
     * The upsell was opened from an Mc campaign's deep link.
     */
    public boolean isMcFlow() {
        return DeeplinkHolder.getInstance().isMcActivity(UpsellManager.getInstance().getSource());
    }

    /**
     * The upsell gives its product for free (its pcu carries "_free").
     */
    public boolean isFreeFlow() {
        return ProductFactory.getInstance().isFreeDynamic(UpsellManager.getInstance().getPcuId());
    }
}
