package com.alnoro.wrenda.commonlibrary.tools;

import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.appsflyer.AppsFlyerLib;

import java.util.Currency;
import java.util.HashMap;
import java.util.Map;

/**
 * Reports purchases to AppsFlyer.
 */
public class AppsFlyerTracker {

    /**
     * With exchangedToUsd the amounts are in US dollars (converted at checkout), otherwise in the
     * currency of the app's country.
     */
    public static void trackPurchase(String productCode, double revenue, boolean exchangedToUsd, String orderId,
            double tax, double shipping) {
        Map<String, Object> values = new HashMap<>();
        values.put("af_content_id", productCode);
        values.put("af_revenue", revenue);
        values.put("af_currency", currencyCode(exchangedToUsd));
        values.put("af_order_id", orderId);
        values.put("af_tax", tax);
        values.put("af_shipping", shipping);
        AppsFlyerLib.getInstance().logEvent(ActivityNames.getApplication(), "af_purchase", values);
    }

    static String currencyCode(boolean exchangedToUsd) {
        return exchangedToUsd ? "USD" : Currency.getInstance(ActivityNames.getCountry().getLocale()).getCurrencyCode();
    }
}
