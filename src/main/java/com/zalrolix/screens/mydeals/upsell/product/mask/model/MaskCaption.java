package com.zalrolix.screens.mydeals.upsell.product.mask.model;

/**
 * The text the user wrote into a design's text slot.
 */
public class MaskCaption {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
