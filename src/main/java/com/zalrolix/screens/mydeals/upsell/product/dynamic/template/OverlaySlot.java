package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import java.util.ArrayList;

/**
 * A picture laid over a layout (a frame, a sticker): its frame as fractions of the product's size,
 * and the pictures the user may choose for it.
 */
public class OverlaySlot {
    public String slotId;
    public String pngUrl;
    public float x, y, width, height;
    public String viewType;
    public ArrayList<OverlayCandidate> candidates = new ArrayList<>();

    /**
     * One picture an overlay slot may show, and the text colour that goes with it.
     */
    public static class OverlayCandidate {
        public String candidateId;
        public String pngUrl;
        public String name;
        public boolean isDefault;
        public String textColor;
        public int index;
    }
}
