/*
 * Holds a page template read from the server, keyed by its id. fromJson fills only the picture,
 * size, photo edges, style and slots, and the setters fill the other fields. Width, height,
 * layouts and the default layout key are fields inherited from SubProductTemplate. The right and
 * bottom edges default to the width and height, so a template without edges uses the whole page as
 * its photo area.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.FontItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A page template: the picture a design is drawn on, a sample picture, its size, the photo area's
 * edges, up to eight margins, its style and photo slots. Gift (FG) and UTD templates are designs
 * too, with their layouts.
 */
public class DynamicTemplate extends SubProductTemplate {
    public static final String KEY_EXTRA_NUMBER = "extra_number";
    public static final String KEY_EXTRA_NAME = "extra_name";
    public static final String KEY_ADD_IMAGE_SCALE = "add_image_scale";

    public String id;
    public String url;
    public String sampleUrl;
    /**
     * These photo area edges are in the same units as width and height, and fromJson defaults them
     * to the full page.
     */
    public float left, top, right, bottom;
    public int[] margins;
    public String style;
    public ArrayList<ImageSlot> slots = new ArrayList<>();
    public JSONObject rawJson;
    public String extraText;
    public int extraNumber;
    public int sort;
    public String baseLayoutId = "base";
    /**
     * getTrackingIds returns this list itself rather than a copy, so a caller that adds to it
     * changes the template.
     */
    private final ArrayList<String> trackingIds = new ArrayList<>();
    private String version;
    private boolean autoRotateLayout;
    private int sortIndex;
    private String extraName;
    private int layer;
    private String combineType;
    private HashMap<String, TemplateOverlay> overlays;
    private int[] textColors;
    private List<FontItem> fonts;
    private List<DynamicTemplateSize> sizes;
    private List<BindingPrint> bindingPrints;

    public DynamicTemplate() {
    }

    /**
     * Only the type is set here. The slots list starts empty and baseLayoutId starts as "base".
     */
    public DynamicTemplate(DynamicTemplateManager.TemplateType type) {
        this.type = type;
    }

    /**
     * The id is the template's page key too.
     */
    public void setId(String id) {
        // This also writes the inherited name, keeping name, id and getTemplateKey equal.
        // Assigning the public id field directly leaves name untouched.
        this.id = id;
        this.name = id;
    }

    public String getId() {
        return id;
    }

    public String getTemplateKey() {
        return id;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setDefaultLayoutId(String layoutId) {
        defaultLayoutKey = layoutId;
    }

    /**
     * Returns the inherited layouts list itself, so changes made through it show in the template.
     */
    public ArrayList<LayoutElement> getLayoutElements() {
        return layouts;
    }

    /**
     * The ids of the slots and overlays that analytics report, in the order they were read.
     */
    public ArrayList<String> getTrackingIds() {
        return trackingIds;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setAutoRotateLayout(boolean autoRotateLayout) {
        this.autoRotateLayout = autoRotateLayout;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setExtraName(String extraName) {
        this.extraName = extraName;
    }

    public void setLayer(int layer) {
        this.layer = layer;
    }

    public void setCombineType(String combineType) {
        this.combineType = combineType;
    }

    public void setOverlays(HashMap<String, TemplateOverlay> overlays) {
        this.overlays = overlays;
    }

    public void setTextColors(int[] textColors) {
        this.textColors = textColors;
    }

    public void setFonts(List<FontItem> fonts) {
        this.fonts = fonts;
    }

    public void setSizes(List<DynamicTemplateSize> sizes) {
        this.sizes = sizes;
    }

    public void setBindingPrints(List<BindingPrint> bindingPrints) {
        this.bindingPrints = bindingPrints;
    }

    /**
     * {"id", "width", "height", "left", "top", "right", "bottom", "style", "url", "slots": [slot…]}.
     */
    public static DynamicTemplate fromJson(JSONObject json) {
        DynamicTemplate template = new DynamicTemplate();
        // A missing id or url becomes an empty string, not null. Name stays unset here because
        // setId is not used.
        template.id = json.optString("id");
        template.url = json.optString("url");
        // Missing sizes become 0, and optDouble also reads numeric strings.
        template.width = (float) json.optDouble("width", 0);
        template.height = (float) json.optDouble("height", 0);
        template.left = (float) json.optDouble("left", 0);
        template.top = (float) json.optDouble("top", 0);
        // These are read after width and height so that a missing edge falls back to them. For
        // example, width 600 with no "right" gives right 600, so the photo area reaches the page's
        // right edge.
        template.right = (float) json.optDouble("right", template.width);
        template.bottom = (float) json.optDouble("bottom", template.height);
        template.style = json.optString("style");
        JSONArray slotsJson = json.optJSONArray("slots");
        // Without a "slots" array the list stays empty. An element that is not an object reaches
        // ImageSlot as null.
        for (int i = 0; slotsJson != null && i < slotsJson.length(); i++) {
            template.slots.add(new ImageSlot(slotsJson.optJSONObject(i)));
        }
        return template;
    }
}
