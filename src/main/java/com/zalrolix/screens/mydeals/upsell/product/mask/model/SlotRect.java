package com.zalrolix.screens.mydeals.upsell.product.mask.model;

/**
 * A slot's frame as fractions of the product's width and height.
 */
public class SlotRect {
    public float x;
    public float y;
    public float width;
    public float height;
}
