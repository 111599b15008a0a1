package com.zalrolix.common;

import android.text.TextUtils;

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
}
