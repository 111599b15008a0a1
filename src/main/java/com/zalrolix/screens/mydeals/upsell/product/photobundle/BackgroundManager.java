package com.zalrolix.screens.mydeals.upsell.product.photobundle;

import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;

import java.util.Collections;
import java.util.List;

/**
 * The backgrounds a photo bundle can take (those of the current upsell's product, from the feed's
 * "background_list"), the one chosen and the one chosen before it.
 */
public class BackgroundManager {

    private static final BackgroundManager instance = new BackgroundManager();

    private ProductFactory.ProductInfo.BackgroundOption currentBackground;
    private ProductFactory.ProductInfo.BackgroundOption previousBackground;

    public static BackgroundManager getInstance() {
        return instance;
    }

    /**
     * The current upsell's product's backgrounds; none without a current upsell.
     */
    public List<ProductFactory.ProductInfo.BackgroundOption> getBackgroundInfoList() {
        ProductFactory.UpsellItem upsell = UpsellManager.getInstance().getCurrentUpsell();
        if (upsell == null || upsell.getProducts() == null || upsell.getProducts().isEmpty()
                || upsell.getProducts().get(0).getBackgroundOptions() == null) {
            return Collections.emptyList();
        }
        return upsell.getProducts().get(0).getBackgroundOptions();
    }

    public ProductFactory.ProductInfo.BackgroundOption getCurrentBackground() {
        return currentBackground;
    }

    public void setCurrentBackground(ProductFactory.ProductInfo.BackgroundOption currentBackground) {
        this.currentBackground = currentBackground;
    }

    public ProductFactory.ProductInfo.BackgroundOption getPreviousBackground() {
        return previousBackground;
    }

    public void setPreviousBackground(ProductFactory.ProductInfo.BackgroundOption previousBackground) {
        this.previousBackground = previousBackground;
    }
}
