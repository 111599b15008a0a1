/*
 * A singleton that keeps no upsell data of its own: both queries go straight to UpsellManager's
 * instance, so they report its state at the moment of the call.
 */
package com.zalrolix;

import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;

import java.util.ArrayList;

/**
 * The upsells MyDeals loaded; UpsellManager holds them.
 */
public class UpsellDataManager {

    private static final UpsellDataManager instance = new UpsellDataManager();

    public static UpsellDataManager getInstance() {
        return instance;
    }

    public boolean isUpsellLoaded() {
        return UpsellManager.getInstance().isUpsellLoaded();
    }

    public ArrayList<ProductFactory.UpsellItem> getUpsellList() {
        return UpsellManager.getInstance().getUpsellList();
    }
}
