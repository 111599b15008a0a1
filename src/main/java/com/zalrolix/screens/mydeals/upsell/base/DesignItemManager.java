package com.zalrolix.screens.mydeals.upsell.base;

import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.product.journal.model.JournalItemManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopsocketItemManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the design the user is making of one product, from the template picker to the order.
 */
public class DesignItemManager {
    private static final Map<ProductType, DesignItemManager> others = new HashMap<>();

    private DesignItem currentItem;

    /**
     * The design store of that product type.
     */
    public static DesignItemManager of(ProductType type) {
        if (type == ProductType.MASK) {
            return MaskItemManager.getInstance();
        } else if (type == ProductType.JOURNAL) {
            return JournalItemManager.getInstance();
        } else if (type == ProductType.POPSOCKET) {
            return PopsocketItemManager.getInstance();
        }
        synchronized (others) {
            DesignItemManager manager = others.get(type);
            if (manager == null) {
                manager = new DesignItemManager();
                others.put(type, manager);
            }
            return manager;
        }
    }

    /**
     * The design being made; an empty one is started when there is none.
     */
    public DesignItem getCurrentItem() {
        if (currentItem == null) {
            currentItem = new DesignItem();
        }
        return currentItem;
    }

    /**
     * A design can be ordered once a photo is in it.
     */
    public boolean isReady() {
        return currentItem != null && currentItem.hasPhoto();
    }

    public void clear() {
        currentItem = null;
    }
}
