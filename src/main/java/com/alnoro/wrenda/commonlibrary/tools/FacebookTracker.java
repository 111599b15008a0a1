package com.alnoro.wrenda.commonlibrary.tools;

import android.os.Bundle;

import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Reports purchases to Facebook.
 */
public class FacebookTracker {

    /**
     * With exchangedToUsd the amount is in US dollars (converted at checkout), otherwise in the
     * currency of the app's country.
     */
    public static void trackPurchase(String productCode, double amount, boolean exchangedToUsd, String orderId,
            int itemCount) {
        Bundle parameters = new Bundle();
        parameters.putString("fb_content_id", productCode);
        parameters.putString("fb_order_id", orderId);
        parameters.putInt("fb_num_items", itemCount);
        AppEventsLogger.newLogger(ActivityNames.getApplication()).logPurchase(BigDecimal.valueOf(amount),
                Currency.getInstance(AppsFlyerTracker.currencyCode(exchangedToUsd)), parameters);
    }
}
