package com.zalrolix.screens.mydeals.upsell;

/**
 * The easel stands the upsell offers, looked up by sku among the loaded products.
 */
public class EaselController {

    private static final EaselController instance = new EaselController();

    public static EaselController sharedController() {
        return instance;
    }

    /**
     * One easel stand: its sku and the name it is shown under.
     */
    public static class Easel {
        public final String sku;
        public final String name;

        public Easel(String sku, String name) {
            this.sku = sku;
            this.name = name;
        }
    }

    /**
     * The easel of that sku, named by its product's display name; null when no such product is
     * loaded.
     */
    public Easel findEasel(String sku) {
        ProductFactory.ProductInfo product = ProductFactory.getInstance().findProduct(sku);
        if (product == null) {
            return null;
        }
        return new Easel(sku, product.getDisplayName());
    }
}
