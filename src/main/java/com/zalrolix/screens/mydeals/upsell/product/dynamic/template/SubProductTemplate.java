package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * One design (page) of a dynamic product: its size in pixels, the group of designs it belongs to,
 * and its layouts. Its name, "<group>--<product id>", is its page key.
 */
public class SubProductTemplate {
    public float width, height;
    public ArrayList<LayoutElement> layouts = new ArrayList<>();
    protected String name;
    protected String defaultLayoutKey;
    private String groupKey;
    DynamicTemplateManager.TemplateType type;

    protected SubProductTemplate() {
    }

    /**
     * {"group", "width", "height", "default_layout", "layouts": [layout…]}; without a default
     * layout the first one is the default.
     */
    public SubProductTemplate(JSONObject json, DynamicTemplateManager.TemplateType type) {
        this.type = type;
        groupKey = json.optString("group");
        width = (float) json.optDouble("width", 0);
        height = (float) json.optDouble("height", 0);
        JSONArray layoutsJson = json.optJSONArray("layouts");
        for (int i = 0; layoutsJson != null && i < layoutsJson.length(); i++) {
            layouts.add(new LayoutElement(layoutsJson.optJSONObject(i)));
        }
        defaultLayoutKey = json.optString("default_layout",
                layouts.isEmpty() ? null : layouts.get(0).getKey());
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPageKey() {
        return name;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public int getWidth() {
        return (int) width;
    }

    public int getHeight() {
        return (int) height;
    }

    public ArrayList<LayoutElement> getElements() {
        return layouts;
    }

    public String getDefaultLayoutKey() {
        return defaultLayoutKey;
    }

    public LayoutElement getLayout(String key) {
        for (LayoutElement layout : layouts) {
            if (layout.getKey() != null && layout.getKey().equals(key)) {
                return layout;
            }
        }
        return null;
    }

    /**
     * The layout the given one turns into (its "alternative"), null when it has none.
     */
    public LayoutElement getAlternativeLayout(String key) {
        LayoutElement layout = getLayout(key);
        return layout == null || layout.alternative == null ? null : getLayout(layout.alternative);
    }

    /**
     * Some layout is meant for a photo shape.
     */
    public boolean isShapeBased() {
        for (LayoutElement layout : layouts) {
            if (layout.shape != null) {
                return true;
            }
        }
        return false;
    }

    public LayoutElement getLayoutForShape(String shape) {
        for (LayoutElement layout : layouts) {
            if (shape.equals(layout.shape)) {
                return layout;
            }
        }
        return null;
    }

    /**
     * Some layout turns into another (its alternative).
     */
    public boolean hasRotation() {
        for (LayoutElement layout : layouts) {
            if (layout.alternative != null) {
                return true;
            }
        }
        return false;
    }
}
