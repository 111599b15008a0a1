package com.alnoro.jallator;

import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.alnoro.wrenda.commonlibrary.region.CountryChecks;
import com.alnoro.wrenda.commonlibrary.tools.install.AppInstallUtils;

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

    public static boolean isUK() {
        return CountryChecks.isUK();
    }

    public static boolean isFR() {
        return CountryChecks.isFR();
    }

    public static boolean isDE() {
        return CountryChecks.isDE();
    }

    public static boolean isIT() {
        return CountryChecks.isIT();
    }

    public static boolean isES() {
        return CountryChecks.isES();
    }

    public static boolean isIE() {
        return CountryChecks.isIE();
    }

    public static boolean isNL() {
        return CountryChecks.isNL();
    }

    public static boolean isBE() {
        return CountryChecks.isBE();
    }

    public static boolean isPL() {
        return CountryChecks.isPL();
    }

    public static boolean isSE() {
        return CountryChecks.isSE();
    }

    public static boolean isAT() {
        return CountryChecks.isAT();
    }

    /**
     * The package of the photo-book app that the cross-promotion opens.
     */
    public static String getPBPackageName() {
        return AppInstallUtils.PACKAGE_PB;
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
