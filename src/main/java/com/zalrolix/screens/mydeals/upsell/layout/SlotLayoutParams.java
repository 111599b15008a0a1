package com.zalrolix.screens.mydeals.upsell.layout;

import android.graphics.RectF;

import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.ImageSlot;

import java.util.List;

/**
 * The page a design is drawn on: its size, the area that takes the photos (in page pixels), its
 * style and its slots.
 */
public class SlotLayoutParams {
    public int width;
    public int height;
    public RectF bounds;
    public String style;
    public List<ImageSlot> slots;
}
