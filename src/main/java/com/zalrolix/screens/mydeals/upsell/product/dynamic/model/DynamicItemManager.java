package com.zalrolix.screens.mydeals.upsell.product.dynamic.model;

import android.text.TextUtils;

import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPcuManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.LayoutElement;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.SubProductTemplate;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The designs of dynamic products: one working item per designer page (page key), and the items
 * saved to the order, in the order they were saved.
 */
public class DynamicItemManager {

    private static final DynamicItemManager instance = new DynamicItemManager();

    private final HashMap<String, DynamicItem> pageItems = new HashMap<>();
    private final LinkedHashMap<String, DynamicItem> savedItems = new LinkedHashMap<>();
    private String currentKey;
    private DynamicItem lastAddToOrderItem;

    public static DynamicItemManager getInstance() {
        return instance;
    }

    /**
     * The page's working item. A page whose template is loaded gets one on first use, on the
     * template's default layout and that layout's theme; any other key gives null.
     */
    public DynamicItem getItem(String pageKey) {
        DynamicItem item = pageItems.get(pageKey);
        if (item == null && pageKey != null) {
            SubProductTemplate template = DynamicPcuManager.getInstance().getSubProductTemplate(pageKey);
            if (template != null) {
                LayoutElement layout = template.getLayout(template.getDefaultLayoutKey());
                item = new DynamicItem(pageKey, layout == null ? null : layout.getKey(),
                        DynamicPcuManager.getInstance().getUpsellType());
                if (layout != null && layout.getStyle() != null) {
                    item.setThemeKey(layout.getStyle().id);
                }
                pageItems.put(pageKey, item);
            }
        }
        return item;
    }

    public DynamicItem getDynamicItem(String pageKey) {
        return getItem(pageKey);
    }

    public DynamicItem findItem(String pageKey) {
        return getItem(pageKey);
    }

    public void putItem(String pageKey, DynamicItem item) {
        pageItems.put(pageKey, item);
    }

    /**
     * Keeps the page's item as the one being designed, so it outlives its page.
     */
    public void persistItem(String pageKey) {
        if (pageItems.containsKey(pageKey)) {
            currentKey = pageKey;
        }
    }

    /**
     * The item of the page last left, null before any.
     */
    public DynamicItem getCurrentItem() {
        return currentKey == null ? null : pageItems.get(currentKey);
    }

    /**
     * Adds the item to the order (once per design).
     */
    public void saveItem(DynamicItem item) {
        savedItems.put(item.getDesignKey(), item);
        lastAddToOrderItem = item;
    }

    public void removeItem(DynamicItem item) {
        savedItems.values().remove(item);
    }

    /**
     * The items saved to the order, by design key.
     */
    public Map<String, DynamicItem> getItems() {
        return savedItems;
    }

    public DynamicItem getLastAddToOrderItem() {
        return lastAddToOrderItem;
    }

    /**
     * At least one design is in the order.
     */
    public boolean isReady() {
        return !savedItems.isEmpty();
    }

    /**
     * Drops every item, working and saved, of the given upsell type.
     */
    public void clearItems(String upsellType) {
        for (Iterator<DynamicItem> it = pageItems.values().iterator(); it.hasNext(); ) {
            if (TextUtils.equals(it.next().upsellType, upsellType)) {
                it.remove();
            }
        }
        for (Iterator<DynamicItem> it = savedItems.values().iterator(); it.hasNext(); ) {
            DynamicItem item = it.next();
            if (TextUtils.equals(item.upsellType, upsellType)) {
                it.remove();
                if (item == lastAddToOrderItem) {
                    lastAddToOrderItem = null;
                }
            }
        }
    }
}
