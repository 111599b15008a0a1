package com.zalrolix.screens.mydeals.upsell.product.mask.model;

/**
 * One text slot of a product template: where its text goes (fractions of the product's size), the
 * text it starts with, and how the text is drawn.
 */
public class MaskItem {
    public String slotId;
    public String name;
    public String ref;
    public String text;
    public String placeholder;
    public String hint;

    public String font;
    public String fontFace;
    public String fontFaceUrl;
    public int color;
    public String align;

    public boolean enabled;
    public boolean isFlexText;
    public boolean useSlotTextSpacing;
    public int maxCount;
    public int maxLines;

    public float slotX;
    public float slotY;
    public float slotWidth;
    public float slotHeight;
    public SlotRect maxArea;

    public float maxHeight;
    public float lineHeight;
    public float lineSpacing;
    public float topSpacing;
    public float textSpacing;
}
