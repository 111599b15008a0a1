package com.alnoro.jallator.tools;

import com.alnoro.jallator.Cart;

import java.util.HashMap;
import java.util.List;

/**
 * Reports to the backend why a cart was closed.
 */
public class AnalyticsTracker {

    /**
     * Why the cart was closed.
     */
    public enum ReasonType {
        /** A copied order replaced the saved cart. */
        REASON_COPYORDER,
        /** The order was placed. */
        REASON_PURCHASED,
        /** An order confirmation sent the user home. */
        REASON_FP_SELFSERVICE_FORCE_TO_HOME,
        /** A self-service reprint was ordered from the cart. */
        REASON_FP_SELFSERVICE_REPRINT
    }

    private static final AnalyticsTracker instance = new AnalyticsTracker();

    public static AnalyticsTracker getInstance() {
        return instance;
    }

    public void track(String cartId, ReasonType reason) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("cart_id", cartId);
        params.put("reason", reason.name().toLowerCase());
        com.alnoro.wrenda.commonlibrary.analytics.AnalyticsTracker.getInstance().trackEvents("cart_closed", params, null);
    }

    public void trackCartClosed(String cartId, ReasonType reason) {
        track(cartId, reason);
    }

    public void trackReason(String cartId, ReasonType reason) {
        track(cartId, reason);
    }

    /**
     * Reports the app's cart, which held the items, closed.
     */
    public void record(List<Cart.CartItem> items, ReasonType reason) {
        track(Cart.getInstance().getCartId(), reason);
    }
}
