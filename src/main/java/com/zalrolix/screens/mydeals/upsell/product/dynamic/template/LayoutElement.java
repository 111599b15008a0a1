package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import com.alnoro.wrenda.commonlibrary.tools.ui.ViewUtils;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One layout of a design: where its photos and texts go, the pictures laid over it, and for a
 * dynamic layout the page template it is drawn on, its theme and the layout it turns into.
 */
public class LayoutElement {
    public String layoutId;
    public String customizeUrl;
    public String thumbnailUrl;
    public String overlay;
    public String color;
    public ArrayList<ImageSlot> imageSlots = new ArrayList<>();
    public ArrayList<MaskItem> textSlots = new ArrayList<>();
    public ArrayList<OverlaySlot> overlaySlots = new ArrayList<>();
    public ArrayList<String> zOrder;
    String templateKey;
    String alternative;
    String shape;
    private Style style;

    /**
     * The theme a layout is drawn in.
     */
    public static class Style {
        public String id;

        public String getValue() {
            return id;
        }
    }

    public LayoutElement() {
    }

    /**
     * A dynamic layout: {"key", "template", "style", "alternative", "shape", "photos": [slot…],
     * "texts": [{"name", "hint", "text", "font", "color", "align", "max_count", "x", "y", "w",
     * "h"}…]}.
     */
    LayoutElement(JSONObject json) {
        layoutId = json.optString("key");
        templateKey = json.optString("template", null);
        alternative = json.optString("alternative", null);
        shape = json.optString("shape", null);
        if (json.has("style")) {
            style = new Style();
            style.id = json.optString("style");
        }
        JSONArray photos = json.optJSONArray("photos");
        for (int i = 0; photos != null && i < photos.length(); i++) {
            imageSlots.add(new ImageSlot(photos.optJSONObject(i)));
        }
        JSONArray texts = json.optJSONArray("texts");
        for (int i = 0; texts != null && i < texts.length(); i++) {
            JSONObject text = texts.optJSONObject(i);
            MaskItem mask = new MaskItem();
            mask.name = mask.slotId = text.optString("name");
            mask.hint = text.optString("hint");
            mask.text = text.optString("text");
            mask.font = text.optString("font");
            mask.color = ViewUtils.colorWithHexString(text.optString("color", "#000000"));
            mask.align = text.optString("align", "center");
            mask.maxCount = text.optInt("max_count", -1);
            mask.enabled = true;
            mask.slotX = (float) text.optDouble("x", 0);
            mask.slotY = (float) text.optDouble("y", 0);
            mask.slotWidth = (float) text.optDouble("w", 1);
            mask.slotHeight = (float) text.optDouble("h", 1);
            textSlots.add(mask);
        }
    }

    public String getKey() {
        return layoutId;
    }

    /**
     * The page template (text config) the layout is drawn on, null to take one by the product's
     * size.
     */
    public String getTemplateKey() {
        return templateKey;
    }

    public Style getStyle() {
        return style;
    }

    public ArrayList<ImageSlot> getImageSlots() {
        return imageSlots;
    }

    public ImageSlot getFirstImageSlot() {
        return imageSlots.isEmpty() ? null : imageSlots.get(0);
    }

    public ImageSlot getImageSlot(String name) {
        for (ImageSlot slot : imageSlots) {
            if (name.equals(slot.name)) {
                return slot;
            }
        }
        return null;
    }

    /**
     * The text slots; they are the layout's masks (mask items, text items) too.
     */
    public ArrayList<MaskItem> getTextSlots() {
        return textSlots;
    }

    public ArrayList<MaskItem> getMaskItems() {
        return textSlots;
    }

    public ArrayList<MaskItem> getMasks() {
        return textSlots;
    }

    public ArrayList<MaskItem> getTextItems() {
        return textSlots;
    }

    /**
     * One layer of the layout: a photo slot (no preset content) or a picture laid over the
     * photos (its png).
     */
    public static class Layer {
        public final String layerId;
        public final String presetContent;

        Layer(String layerId, String presetContent) {
            this.layerId = layerId;
            this.presetContent = presetContent;
        }
    }

    /**
     * The layers bottom up: the photo slots, then the pictures laid over them.
     */
    public ArrayList<Layer> getLayers() {
        ArrayList<Layer> layers = new ArrayList<>();
        for (ImageSlot slot : imageSlots) {
            layers.add(new Layer(slot.name, null));
        }
        for (OverlaySlot slot : overlaySlots) {
            layers.add(new Layer(slot.slotId, slot.pngUrl));
        }
        return layers;
    }

    public ArrayList<MaskItem> getMaskParams() {
        return textSlots;
    }

    /**
     * The text slot of that name, null when the layout has none.
     */
    public MaskItem findMaskParam(String name) {
        for (MaskItem mask : textSlots) {
            if (mask.name != null && mask.name.equals(name)) {
                return mask;
            }
        }
        return null;
    }

    public String getName() {
        return layoutId;
    }

    /**
     * The theme the layout is drawn in over the design's (its style), null when it has none.
     */
    public Style getOverride() {
        return style;
    }
}
