package com.alnoro.jallator.tools;

import java.util.HashMap;

/**
 * Reports to the backend why a cart was closed.
 */
public class AnalyticsTracker {

    /**
     * Why the cart was closed.
     */
    public enum ReasonType {
        /** A copied order replaced the saved cart. */
        REASON_COPYORDER
    }

    private static final AnalyticsTracker instance = new AnalyticsTracker();

    public static AnalyticsTracker getInstance() {
        return instance;
    }

    public void track(String cartId, ReasonType reason) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("cart_id", cartId);
        params.put("reason", reason.name().toLowerCase());
        com.alnoro.wrenda.commonlibrary.analytics.AnalyticsTracker.getInstance().trackEvents2("cart_closed", params, null);
    }
}
