package com.alnoro.jallator;

import com.zalrolix.screens.mydeals.upsell.mc.MyDealsData;

/**
 * State of the current app session: the deep link it is following and where that came from.
 */
public class AppSessionController {

    /**
     * Where a deep link came from.
     */
    public enum DeepLinkSource {
        FACEBOOK
    }

    /**
     * An A/B test update is under way (ConfigLoader, until ABTestUpdater has its result).
     */
    public static boolean isUpdatingABTest;

    private static final AppSessionController instance = new AppSessionController();

    private DeepLinkSource deepLinkSource;

    public static AppSessionController sharedController() {
        return instance;
    }

    public void setDeepLink(String url, DeepLinkSource source) {
        MyDealsData.deeplinkUrl = url;
        deepLinkSource = source;
    }

    private static final String PREF_UPSELL_PRODUCTS = "session_upsell_products";

    /** The session holds upsell items of the product with that tag (UpsellManager.getProductTag). */
    public boolean hasUpsellProduct(String productTag) {
        return com.alnoro.wrenda.commonlibrary.data.PreferenceStore.instance()
                .getString(PREF_UPSELL_PRODUCTS, "").contains("[" + productTag + "]");
    }

    /** The upsell items leave the session (kept on saveSession). */
    public void removeUpsellProducts() {
        pendingUpsellProducts = "";
    }

    private String pendingUpsellProducts;

    public void saveSession() {
        if (pendingUpsellProducts != null) {
            com.alnoro.wrenda.commonlibrary.data.PreferenceStore.instance().putString(PREF_UPSELL_PRODUCTS, pendingUpsellProducts);
            pendingUpsellProducts = null;
        }
    }
}
