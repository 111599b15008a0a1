package com.zalrolix.screens.mydeals.upsell.product.dynamic.model;

import com.zalrolix.common.MDCart;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPcuManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.ImageSlot;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.LayoutElement;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.SubProductTemplate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One design of a dynamic product: the page (design) and layout it uses, its theme and size, how
 * many of each size are ordered, the photo in each image slot, the captions and add-on skus.
 */
public class DynamicItem {
    private String designKey;
    private String layoutKey;
    private String themeKey;
    private String sizeKey;
    private String pcuId;
    private String preview;
    final String upsellType;
    private final HashMap<String, Integer> counts = new HashMap<>();
    private final LinkedHashMap<String, DynamicPhoto> photos = new LinkedHashMap<>();
    private final ArrayList<DynamicCaption> captions = new ArrayList<>();
    private final ArrayList<DynamicUpsell> upsells = new ArrayList<>();

    public DynamicItem(String designKey, String layoutKey, String upsellType) {
        this.designKey = designKey;
        this.layoutKey = layoutKey;
        this.upsellType = upsellType;
    }

    public String getDesignKey() {
        return designKey;
    }

    /**
     * The design key under the name the activity uses.
     */
    public String getTemplateId() {
        return designKey;
    }

    public String getLayoutKey() {
        return layoutKey;
    }

    public String getLayoutId() {
        return layoutKey;
    }

    public void setLayoutKey(String layoutKey) {
        this.layoutKey = layoutKey;
    }

    public void setDesign(String designKey, String layoutKey) {
        this.designKey = designKey;
        this.layoutKey = layoutKey;
    }

    public String getThemeKey() {
        return themeKey;
    }

    public void setThemeKey(String themeKey) {
        this.themeKey = themeKey;
    }

    public String getSizeKey() {
        return sizeKey;
    }

    public String getSizeId() {
        return sizeKey;
    }

    public void setSizeKey(String sizeKey) {
        this.sizeKey = sizeKey;
    }

    public void setPcuId(String pcuId) {
        this.pcuId = pcuId;
    }

    public String getPreview() {
        return preview;
    }

    /**
     * How many of the given size are ordered; 0 for a size never counted.
     */
    public int getCount(String sizeKey) {
        Integer count = counts.get(sizeKey);
        return count == null ? 0 : count;
    }

    public int getQuantity(String sizeKey) {
        return getCount(sizeKey);
    }

    /**
     * Sets the count of the item's own size.
     */
    public void setCount(int count) {
        counts.put(sizeKey, count);
    }

    public void setSizeCount(String sizeKey, int count) {
        counts.put(sizeKey, count);
    }

    public List<DynamicPhoto> getPhotos() {
        return new ArrayList<>(photos.values());
    }

    public DynamicPhoto getPhoto(String slotName) {
        return photos.get(slotName);
    }

    public void setPhoto(String slotName, DynamicPhoto photo) {
        photos.put(slotName, photo);
    }

    /**
     * The cart item of the photo in the slot, null when the slot is empty or the cart no longer
     * holds it.
     */
    public MDCart.MDCartItem getCartItem(String slotName) {
        DynamicPhoto photo = photos.get(slotName);
        return photo == null ? null : MDCart.getInstance().findItem(photo.getPhotoId());
    }

    public int getFilledSlotCount() {
        return photos.size();
    }

    /**
     * Every image slot of the item's layout holds a photo. An item whose layout is unknown or has
     * no image slots is not complete.
     */
    public boolean isComplete() {
        LayoutElement layout = DynamicPcuManager.getInstance().getLayoutElement(designKey, layoutKey);
        if (layout == null || layout.getImageSlots() == null || layout.getImageSlots().isEmpty()) {
            return false;
        }
        return getFirstEmptySlot() == null;
    }

    /**
     * The first image slot of the item's layout that holds no photo; null when every one does or
     * the layout is unknown.
     */
    public String getFirstEmptySlot() {
        LayoutElement layout = DynamicPcuManager.getInstance().getLayoutElement(designKey, layoutKey);
        if (layout == null || layout.getImageSlots() == null) {
            return null;
        }
        for (ImageSlot slot : layout.getImageSlots()) {
            if (!photos.containsKey(slot.name)) {
                return slot.name;
            }
        }
        return null;
    }

    public List<DynamicCaption> getCaptions() {
        return captions;
    }

    /**
     * The caption of a text slot, null until one is given.
     */
    public DynamicCaption getCaption(String name) {
        for (DynamicCaption caption : captions) {
            if (caption.captionId.equals(name)) {
                return caption;
            }
        }
        return null;
    }

    public List<DynamicUpsell> getUpsells() {
        return upsells;
    }

    public void addUpsell(DynamicUpsell upsell) {
        upsells.add(upsell);
    }

    public void clearUpsells() {
        upsells.clear();
    }

    /**
     * Takes the other item's theme, size, counts, photos, captions and add-ons; the design and
     * layout stay.
     */
    public void copyFrom(DynamicItem other) {
        themeKey = other.themeKey;
        sizeKey = other.sizeKey;
        counts.clear();
        counts.putAll(other.counts);
        photos.clear();
        photos.putAll(other.photos);
        captions.clear();
        captions.addAll(other.captions);
        upsells.clear();
        upsells.addAll(other.upsells);
    }

    /**
     * The design key and layout key under the names the bottom bar uses.
     */
    public String getGroupId() {
        return designKey;
    }

    public String getTemplateName() {
        return designKey;
    }

    public String getVariantKey() {
        return layoutKey;
    }

    public void setTextName(String layoutKey) {
        this.layoutKey = layoutKey;
    }

    /**
     * The theme the layout overrides the design's with.
     */
    public void setOverrideValue(String themeKey) {
        this.themeKey = themeKey;
    }

    /**
     * The caption of the layout's first text slot (a new one until it is given), null for a
     * layout without text slots.
     */
    public DynamicCaption getDefaultCaption() {
        LayoutElement layout = DynamicPcuManager.getInstance().getLayoutElement(designKey, layoutKey);
        if (layout == null || layout.getTextSlots().isEmpty()) {
            return null;
        }
        String name = layout.getTextSlots().get(0).name;
        DynamicCaption caption = getCaption(name);
        return caption != null ? caption : new DynamicCaption(name);
    }

    /**
     * The item's layout turns into another (its alternative).
     */
    public boolean getRotatable() {
        SubProductTemplate design = DynamicPcuManager.getInstance().getSubProductTemplate(designKey);
        return design != null && design.getAlternativeLayout(layoutKey) != null;
    }
}
