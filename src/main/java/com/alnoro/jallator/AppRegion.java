package com.alnoro.jallator;

import com.alnoro.wrenda.commonlibrary.region.CountryChecks;

/**
 * The region the app runs in; CountryChecks answers.
 */
public class AppRegion {

    public static boolean isUS() {
        return CountryChecks.isUS();
    }

    public static boolean isUK() {
        return CountryChecks.isUK();
    }
}
