package com.zalrolix.screens.mydeals.upsell;

/**
 * The kinds of product an order can be for.
 */
public enum ProductType {
    NORMAL_PRINT
}
