package com.zalrolix.screens.mydeals.upsell.product.dynamic.model;

/**
 * An add-on sku ordered with a dynamic design, and how many of it.
 */
public class DynamicUpsell {
    public String sku;
    public int quantity;
}
