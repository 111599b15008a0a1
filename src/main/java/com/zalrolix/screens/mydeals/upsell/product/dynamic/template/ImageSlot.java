package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import org.json.JSONObject;

/**
 * One photo slot of a layout: its frame as fractions of the product's size, the smallest photo
 * size it needs in pixels, and the photo placed in it.
 */
public class ImageSlot {
    public static final String KEY_PRIMARY_FLAG = "primary_flag";
    public static final String KEY_SECONDARY_FLAG = "secondary_flag";
    public static final String KEY_OPTION = "option";

    public String name;
    public String slotId;
    public String photoId;
    public boolean multiSelect;
    public float slotX, slotY, slotWidth, slotHeight;
    public float addImageScale = 1.0f;
    public String mirrorName;
    public int needWidth, needHeight;
    public boolean primaryFlag, secondaryFlag;
    public String option;

    public ImageSlot() {
    }

    /**
     * A slot of a dynamic layout: {"name", "x", "y", "w", "h", "multi_select", "need_width",
     * "need_height"}; the frame defaults to the whole product.
     */
    ImageSlot(JSONObject json) {
        name = slotId = json.optString("name");
        slotX = (float) json.optDouble("x", 0);
        slotY = (float) json.optDouble("y", 0);
        slotWidth = (float) json.optDouble("w", 1);
        slotHeight = (float) json.optDouble("h", 1);
        multiSelect = json.optBoolean("multi_select");
        needWidth = json.optInt("need_width");
        needHeight = json.optInt("need_height");
    }
}
