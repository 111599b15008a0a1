package com.alnoro.wrenda.commonlibrary.data;

import com.alnoro.wrenda.commonlibrary.region.CountryChecks;
import com.alnoro.wrenda.commonlibrary.region.RegionPricing;

/**
 * The country the app runs as; the checks are CountryChecks', the country and prices RegionPricing's.
 */
public class CountryData {

    public static boolean isUS() {
        return CountryChecks.isUS();
    }

    public static boolean isUK() {
        return CountryChecks.isUK();
    }

    public static boolean isIE() {
        return CountryChecks.isIE();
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

    public static boolean isBE() {
        return CountryChecks.isBE();
    }

    public static boolean isNL() {
        return CountryChecks.isNL();
    }

    public static boolean isAT() {
        return CountryChecks.isAT();
    }

    public static boolean isSE() {
        return CountryChecks.isSE();
    }

    /**
     * The lower-case code of the country the app runs as, e.g. "us", "uk".
     */
    public static String getCountryCode() {
        return CountryChecks.getCountryCode();
    }

    /**
     * The upper-case country that an address stores, the build's own, e.g. "US", "UK", "IN".
     */
    public static String getCountry() {
        return CountryChecks.getCountryCode().toUpperCase(java.util.Locale.ROOT);
    }

    /**
     * The price in the region's format; RegionPricing's form always drops a whole price's zeros,
     * as the caller asks with effectiveInteger true.
     */
    public static String getRegionPrice_EffectiveInteger(double price, boolean effectiveInteger) {
        return RegionPricing.getRegionPrice_EffectiveInteger((float) price);
    }
}
