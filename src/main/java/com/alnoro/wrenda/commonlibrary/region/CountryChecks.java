package com.alnoro.wrenda.commonlibrary.region;

import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.alnoro.wrenda.commonlibrary.model.CountryCode;

/**
 * Use this class to figure out which country the app is running/published as.
 * 
 */
public class CountryChecks {
	/**
	 * Returns true if the country code is FR
	 */
	public static boolean isFR() {
		// Compares by reference, so ActivityNames.getCountry() must return the same CountryCode
		// constant, not an equal copy. The same holds for every check below.
		return CountryCode.COUNTRY_FR == ActivityNames.getCountry();
	}

	/**
	 * Returns true if the country code is the US
	 */
	public static boolean isUS() {
		return (CountryCode.COUNTRY_US == ActivityNames.getCountry());
	}

	/**
	 * Returns true if the country code is UK
	 */
	public static boolean isUK() {
		return CountryCode.COUNTRY_UK == ActivityNames.getCountry();
	}

	/**
	 * Returns true if the country code is DE
	 */
	public static boolean isDE() {
		return CountryCode.COUNTRY_DE == ActivityNames.getCountry();
	}

	/**
	 * Returns true if the country code is IT
	 */
	public static boolean isIT() {
		return CountryCode.COUNTRY_IT == ActivityNames.getCountry();
	}

	/**
	 * Returns true if the country code is CA
	 */
	public static boolean isCA() {
		return CountryCode.COUNTRY_CA == ActivityNames.getCountry();
	}

	/**
	 * Returns true if the country code is ES
	 */
	public static boolean isES() {
		return CountryCode.COUNTRY_ES == ActivityNames.getCountry();
	}

	/**
	 * Returns true if the country code is IE
	 */
	public static boolean isIE() {
		return CountryCode.COUNTRY_IE == ActivityNames.getCountry();
	}

	public static boolean isBE() {
		return CountryCode.COUNTRY_BE == ActivityNames.getCountry();
	}

	public static boolean isNL() {
		return CountryCode.COUNTRY_NL == ActivityNames.getCountry();
	}

	public static boolean isPL() {
		return CountryCode.COUNTRY_PL == ActivityNames.getCountry();
	}

	public static boolean isAT() {
		return CountryCode.COUNTRY_AT == ActivityNames.getCountry();
	}

	/**
	 * No pricing locale maps to IN. RegionPricing formats it as US.
	 */
	public static boolean isIN() {
		return CountryCode.COUNTRY_IN == ActivityNames.getCountry();
	}

	/**
	 * Returns true if the country code is SE
	 */
	public static boolean isSE() {
		return CountryCode.COUNTRY_SE == ActivityNames.getCountry();
	}

	/**
	 * The lower-case code of the country the app runs as, e.g. "us", "uk", "se".
	 */
	public static String getCountryCode() {
		return ActivityNames.getCountry().name().substring("COUNTRY_".length()).toLowerCase();
	}
}
