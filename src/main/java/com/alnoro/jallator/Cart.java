package com.alnoro.jallator;

import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * The prints cart of the running app.
 */
public class Cart {

    private static final Cart instance = new Cart();

    /**
     * One photo in the cart, as saved: its JSON names how many prints of it are ordered in each
     * size ("sizes": {"4x6": 2, …}).
     */
    public static class CartItem {
        private final org.json.JSONObject json;

        CartItem(org.json.JSONObject json) {
            this.json = json;
        }

        private org.json.JSONObject sizes() {
            org.json.JSONObject sizes = json.optJSONObject("sizes");
            return sizes == null ? new org.json.JSONObject() : sizes;
        }

        public Set<String> getSizeKeys() {
            Set<String> keys = new java.util.LinkedHashSet<>();
            for (java.util.Iterator<String> it = sizes().keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
            return keys;
        }

        public int getCount(String sizeKey) {
            return sizes().optInt(sizeKey, 0);
        }
    }

    /** The id of the order placed from this cart, null before. */
    private String orderId;

    /** The code the user typed in the cart. */
    private String cartPromoCode = "";
    /** Codes applied on the user's behalf: from a deep link, a notification, the promo overlay. */
    private String deeplinkPromoCode = "";
    private String notificationPromoCode = "";
    private String overlayPromoCode = "";
    private boolean needsRecheck;
    private List<?> vouchers;
    private long voucherAmount;

    public static Cart getInstance() {
        return instance;
    }

    /**
     * What the cart holds, as event labels name it.
     */
    public String getCartName() {
        return "Prints";
    }

    public String getOrderId() {
        return orderId;
    }

    public synchronized List<CartItem> getItems() {
        return new ArrayList<>(items);
    }

    public String getPromoCode() {
        return cartPromoCode;
    }

    public void setCartPromoCode(String code) {
        cartPromoCode = code;
    }

    public void setDeeplinkPromoCode(String code) {
        deeplinkPromoCode = code;
    }

    public void setNotificationPromoCode(String code) {
        notificationPromoCode = code;
    }

    public void setOverlayPromoCode(String code) {
        overlayPromoCode = code;
    }

    public boolean hasOverlayPromo() {
        return !TextUtils.isEmpty(overlayPromoCode);
    }

    /**
     * The code the order will be paid with: the typed one, else the deep link's, the
     * notification's or the overlay's, "" when none.
     */
    public String getPaidPromoCode() {
        for (String code : new String[]{cartPromoCode, deeplinkPromoCode, notificationPromoCode, overlayPromoCode}) {
            if (!TextUtils.isEmpty(code)) {
                return code;
            }
        }
        return "";
    }

    /**
     * The cart's prices must be checked with the server again before paying.
     */
    public void setNeedsRecheck(boolean needsRecheck) {
        this.needsRecheck = needsRecheck;
    }

    public void setVouchers(List<?> vouchers, long amount) {
        this.vouchers = vouchers;
        this.voucherAmount = amount;
    }

    /** Settings key: the cart has items saved on disk. */
    public static final String KEY_SAVED_CART = "saved_cart";
    private static final String PREF_CART_ID = "cart_id";

    /** The items restored from disk or added since. */
    private final List<CartItem> items = new ArrayList<>();
    private boolean itemsLoaded;
    private boolean copiedOrder;

    /**
     * The cart's id, made when the cart is first used and kept in the settings until reset.
     */
    public synchronized String getCartId() {
        String id = PreferenceStore.instance().getString(PREF_CART_ID, null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            PreferenceStore.instance().putString(PREF_CART_ID, id);
        }
        return id;
    }

    /** Makes sure the cart has its id before its files are read. */
    public void prepare() {
        getCartId();
    }

    /** The cart holds a copy of an earlier order rather than the user's own picks. */
    public boolean isCopiedOrder() {
        return copiedOrder;
    }

    public synchronized void resetItems() {
        items.clear();
        itemsLoaded = false;
    }

    /** Adds a saved item; an item without an "id" is refused. */
    public synchronized boolean addItem(org.json.JSONObject item) {
        if (item == null || TextUtils.isEmpty(item.optString("id"))) {
            return false;
        }
        items.add(new CartItem(item));
        return true;
    }

    public synchronized void onItemsLoaded() {
        itemsLoaded = true;
    }

    public synchronized int getItemCount() {
        return items.size();
    }

    public synchronized void clearItems() {
        items.clear();
    }

    public synchronized void clearState() {
        itemsLoaded = false;
        copiedOrder = false;
        needsRecheck = false;
    }

    /** Starts a new cart: no promo codes, no vouchers and, on next use, a new id. */
    public void reset() {
        cartPromoCode = deeplinkPromoCode = notificationPromoCode = overlayPromoCode = "";
        setVouchers(null, 0);
        PreferenceStore.instance().remove(PREF_CART_ID);
    }
}
