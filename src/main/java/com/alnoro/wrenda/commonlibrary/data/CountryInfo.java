package com.alnoro.wrenda.commonlibrary.data;

import com.alnoro.wrenda.commonlibrary.region.CountryChecks;

/**
 * The country the app runs as; CountryChecks answers.
 */
public class CountryInfo {

    public static boolean isUS() {
        return CountryChecks.isUS();
    }
}
