package com.alnoro.jallator;

import com.alnoro.wrenda.commonlibrary.data.ActivityNames;

import java.util.Currency;

/**
 * App-wide settings of the running app.
 */
public class AppConfig {

    /**
     * A string of the app's resources, in the app's current language.
     */
    public static String getString(int resId) {
        return PurpleRainApp.getLastInstance().getString(resId);
    }

    /**
     * The app's country as a two-letter code, e.g. "US", "UK".
     */
    public static String getCountry() {
        return ActivityNames.getCountry().name().substring("COUNTRY_".length());
    }

    public static boolean isUS() {
        return "US".equals(getCountry());
    }

    /**
     * The locale prices are shown in, e.g. "en_US".
     */
    public static String getLocaleString() {
        return ActivityNames.getCountry().getLocale().toString();
    }

    public static String getCurrencyCode() {
        return Currency.getInstance(ActivityNames.getCountry().getLocale()).getCurrencyCode();
    }
}
