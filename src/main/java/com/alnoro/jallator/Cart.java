package com.alnoro.jallator;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * The prints cart of the running app.
 */
public class Cart {

    private static final Cart instance = new Cart();

    /**
     * One photo in the cart, with how many prints of it are ordered in each size.
     */
    public static class CartItem {
        private final Map<String, Integer> counts = new LinkedHashMap<>();

        public Set<String> getSizeKeys() {
            return counts.keySet();
        }

        public int getCount(String sizeKey) {
            Integer count = counts.get(sizeKey);
            return count == null ? 0 : count;
        }
    }

    private final String cartId = UUID.randomUUID().toString();
    private final List<CartItem> items = new ArrayList<>();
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

    public String getCartId() {
        return cartId;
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

    public List<CartItem> getItems() {
        return items;
    }

    public int getItemCount() {
        return items.size();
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
}
