package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

/**
 * One overlay template of a product: its picture, a sample picture, its size, the photo area's
 * edges and up to eight margins.
 */
public class DynamicTemplate {
    public String url;
    public String sampleUrl;
    public float width, height;
    public float left, top, right, bottom;
    public int[] margins;

    public DynamicTemplate() {
    }
}
