package com.zalrolix.screens.mydeals.upsell;

/**
 * The places an upsell flow can start from. Each belongs to one kind of entry, its name:
 * "drawer" (the side menu), "deeplink" (a link from outside) or "normal" (a step of the order).
 */
public enum DeeplinkChecker {
    DEALS_FROM_DRAWER("drawer"),
    PCU_FROM_DEEPLINK("deeplink"),
    NORMAL_DEALS("normal"),
    NORMAL_POST_PCU("normal"),
    POST_PCU_BEFORE_CHECKOUT("normal"),
    DEALS_BEFORE_CHECKOUT("normal"),
    DEALS_AFTER_CART("normal");

    private final String name;

    DeeplinkChecker(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return getName();
    }

    public static boolean isFromDrawer(DeeplinkChecker source) {
        return source != null && "drawer".equals(source.name);
    }

    /**
     * A drawer module named as text, as the workflow's upsell manager keeps it.
     */
    public static boolean isFromDrawer(String source) {
        return DEALS_FROM_DRAWER.name().equalsIgnoreCase(source);
    }

    public static boolean isFromDeeplink(DeeplinkChecker source) {
        return source != null && "deeplink".equals(source.name);
    }

    public static boolean isNormal(DeeplinkChecker source) {
        return source != null && "normal".equals(source.name);
    }

    /**
     * The sources that show the deals list rather than one product.
     */
    public static boolean isDeals(DeeplinkChecker source) {
        return source == DEALS_FROM_DRAWER || source == NORMAL_DEALS
                || source == DEALS_BEFORE_CHECKOUT || source == DEALS_AFTER_CART;
    }
}
