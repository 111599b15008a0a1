package com.alnoro.wrenda.commonlibrary.data;

import com.alnoro.wrenda.commonlibrary.region.CountryChecks;

/**
 * The country the app runs as, for the address fields; the checks are CountryChecks'.
 */
public class CountryData {

	public static boolean isUK() {
		return CountryChecks.isUK();
	}

	public static boolean isIE() {
		return CountryChecks.isIE();
	}

	/**
	 * The lower-case code of the country the app runs as, e.g. "us", "uk".
	 */
	public static String getCountryCode() {
		return CountryChecks.getCountryCode();
	}
}
