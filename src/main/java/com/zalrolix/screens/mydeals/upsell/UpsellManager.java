package com.zalrolix.screens.mydeals.upsell;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The MyDeals upsell the user is in, and the upsell items the feed offers: one per product type,
 * a default one per product type (with its default sku) and the items of the deals list.
 */
public class UpsellManager {

    private static final UpsellManager instance = new UpsellManager();

    private DeeplinkChecker source;
    private ProductFactory.UpsellItem currentUpsell;
    private final Map<ProductType, ProductFactory.UpsellItem> items = new HashMap<>();
    private final Map<ProductType, ProductFactory.UpsellItem> defaultItems = new HashMap<>();
    private final Map<ProductType, String> defaultSkus = new HashMap<>();
    private final ArrayList<ProductFactory.UpsellItem> listItems = new ArrayList<>();

    public static UpsellManager getInstance() {
        return instance;
    }

    /**
     * Where the current upsell was started from, null when none is running.
     */
    public DeeplinkChecker getSource() {
        return source;
    }

    public DeeplinkChecker getEntrySource() {
        return source;
    }

    public void setSource(DeeplinkChecker source) {
        this.source = source;
    }

    /**
     * The upsell item being shown, null when none is.
     */
    public ProductFactory.UpsellItem getCurrentItem() {
        return currentUpsell;
    }

    public ProductFactory.UpsellItem getCurrentUpsell() {
        return currentUpsell;
    }

    public void setCurrentUpsell(ProductFactory.UpsellItem item) {
        currentUpsell = item;
    }

    /**
     * The product type of the upsell being shown, null when none is.
     */
    public ProductType getProductType() {
        return currentUpsell == null ? null : currentUpsell.getProductType();
    }

    /**
     * Registers the item offered for that product type; a later item of the same type replaces it.
     */
    public void putItem(ProductType type, ProductFactory.UpsellItem item) {
        items.put(type, item);
    }

    /**
     * Registers the default item of that product type together with the sku it starts on.
     */
    public void putDefaultItem(ProductType type, ProductFactory.UpsellItem item, String defaultSku) {
        defaultItems.put(type, item);
        defaultSkus.put(type, defaultSku);
    }

    /**
     * A sku can be offered when the loaded catalogue knows it.
     */
    public boolean isSupported(String sku) {
        return !TextUtils.isEmpty(sku) && ProductFactory.getInstance().findProduct(sku) != null;
    }

    /**
     * Adds an item to the deals list, in feed order.
     */
    public void addListItem(ProductFactory.UpsellItem item) {
        listItems.add(item);
    }

    /**
     * The deals list, in feed order.
     */
    public ArrayList<ProductFactory.UpsellItem> getUpsellList() {
        return listItems;
    }
}
