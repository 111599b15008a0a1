package com.zalrolix.common;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The MyDeals cart: the upsell items the user has added, each with its own id.
 */
public class MDCart {

    private static final MDCart instance = new MDCart();

    private final List<MDCartItem> items = new ArrayList<>();

    public static MDCart getInstance() {
        return instance;
    }

    public void addItem(MDCartItem item) {
        items.add(item);
    }

    /**
     * The item with that id, or null.
     */
    public MDCartItem findItem(String id) {
        for (MDCartItem item : items) {
            if (TextUtils.equals(item.getId(), id)) {
                return item;
            }
        }
        return null;
    }

    public void removeItem(MDCartItem item) {
        items.remove(item);
    }

    /**
     * One item of the cart; its id is made when it is created.
     */
    public static class MDCartItem {
        private final String id = UUID.randomUUID().toString();

        public String getId() {
            return id;
        }
    }
}
