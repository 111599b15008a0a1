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
}
