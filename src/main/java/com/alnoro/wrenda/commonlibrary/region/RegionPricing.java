/*
 * Turns a price into a currency string for the country the app runs as, using the CountryChecks
 * tests. Each getRegionPrice overload walks the country tests in a fixed order, picks a Locale (US
 * by default) and formats with NumberFormat.getCurrencyInstance. The int overload uses a
 * hand-built DecimalFormat for UK and Italy, and the float overload does so for Italy, but only
 * when the device default locale matches that country. getRegionPrice_EffectiveInteger
 * post-processes the float result to drop zero decimals. getCountry maps the same checks to
 * two-letter codes.
 */
package com.alnoro.wrenda.commonlibrary.region;

import com.alnoro.wrenda.commonlibrary.data.ActivityNames;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * Formats prices for the different country versions
 *
 */
public class RegionPricing {
	/**
	 * Public mutable locales for countries that java.util.Locale has no constant for. Changing
	 * them changes the formatting of every later price for that country.
	 */
	public static Locale polishLocale = new Locale("pl", "PL");
	public static Locale spanishLocale = new Locale("es", "ES");
	public static Locale irishLocale = new Locale("en", "IE");
	public static Locale dutchLocale = new Locale("nl", "NL");
	public static Locale austrianLocale = new Locale("de", "AT");

	public static Locale getCurrentLocale() {
		return ActivityNames.getCountry().getLocale();
	}

	/**
	 * Any country without a branch here, such as SE or IN, falls through to "US".
	 */
	public static String getCountry() {
		if (CountryChecks.isFR()) {
			return "FR";
		} else if (CountryChecks.isUK()) {
			return "UK";
		} else if (CountryChecks.isDE()) {
			return "DE";
		} else if (CountryChecks.isIT()) {
			return "IT";
		} else if (CountryChecks.isCA()) {
			return "CA";
		} else if (CountryChecks.isES()) {
			return "ES";
		} else if (CountryChecks.isIE()) {
			return "IE";
		} else if (CountryChecks.isNL()) {
			return "NL";
		} else if (CountryChecks.isBE()) {
			return "BE";
		} else if (CountryChecks.isPL()) {
			return "PL";
		} else if (CountryChecks.isAT()) {
			return "AT";
		} else {
			return "US";
		}
	}

	/**
	 * Formats the price in the currency of the current country, without decimals
	 */
	public static String getRegionPrice(int price) {
		// Stays Locale.US for the US and for every country no branch matches.
		Locale loc = Locale.US;
		if (CountryChecks.isFR()) {
			loc = Locale.FRANCE;
		} else if (CountryChecks.isUK()) {
			loc = Locale.UK;
			// The custom format applies only when the device default locale is also UK. With it,
			// 1234 gives "£1,234".
			if (Locale.getDefault().equals(Locale.UK)) {
				String pattern = "#,##0";
				String currencySymbol = NumberFormat.getCurrencyInstance(loc).getCurrency().getSymbol();
				DecimalFormat decimalFormat = new DecimalFormat(pattern);
				DecimalFormatSymbols symbols = new DecimalFormatSymbols(loc);
				symbols.setDecimalSeparator('.');
				symbols.setGroupingSeparator(',');
				decimalFormat.setDecimalFormatSymbols(symbols);
				return currencySymbol + decimalFormat.format(price);
			}
		} else if (CountryChecks.isDE()) {
			loc = Locale.GERMANY;
		} else if (CountryChecks.isIT()) {
			loc = Locale.ITALY;
			// With an Italian device locale, 1234 gives "1.234", a space, then the currency symbol
			// after the number.
			if (Locale.getDefault().equals(Locale.ITALY)) {
				String pattern = "#,##0";
				String currencySymbol = NumberFormat.getCurrencyInstance(loc).getCurrency().getSymbol();
				DecimalFormat decimalFormat = new DecimalFormat(pattern);
				DecimalFormatSymbols symbols = new DecimalFormatSymbols(loc);
				symbols.setDecimalSeparator(',');
				symbols.setGroupingSeparator('.');
				decimalFormat.setDecimalFormatSymbols(symbols);
				return decimalFormat.format(price) + " " + currencySymbol;
			}
		} else if (CountryChecks.isCA()) {
			loc = Locale.CANADA;
		} else if (CountryChecks.isES()) {
			loc = RegionPricing.spanishLocale;
		} else if (CountryChecks.isIE()) {
			loc = RegionPricing.irishLocale;
		} else if (CountryChecks.isNL()) {
			loc = RegionPricing.dutchLocale;
		} else if (CountryChecks.isBE()) {
			// BE and SE take the locale from the country object instead of a fixed locale.
			loc = RegionPricing.getCurrentLocale();
		} else if (CountryChecks.isPL()) {
			loc = RegionPricing.polishLocale;
		} else if (CountryChecks.isAT()) {
			loc = RegionPricing.austrianLocale;
		} else if (CountryChecks.isSE()) {
			loc = RegionPricing.getCurrentLocale();
		}
		NumberFormat currencyFormat = NumberFormat.getCurrencyInstance(loc);
		// Fraction digits are cut to 0, so a US price of 1234 gives "$1,234" instead of
		// "$1,234.00".
		currencyFormat.setMaximumFractionDigits(0);
		return currencyFormat.format(price);
	}

	/**
	 * Formats the price in the currency of the current country
	 */
	public static String getRegionPrice(float price) {
		// Has no UK special case, and the currency's default fraction digits are kept, so a US
		// price of 5.0f gives "$5.00".
		Locale loc = Locale.US;

		if (CountryChecks.isFR()) {
			loc = Locale.FRANCE;
		} else if (CountryChecks.isUK()) {
			loc = Locale.UK;
		} else if (CountryChecks.isDE()) {
			loc = Locale.GERMANY;
		} else if (CountryChecks.isIT()) {
			loc = Locale.ITALY;
			if (Locale.getDefault().equals(Locale.ITALY)) {
				// The pattern always shows two decimals: 1234.5f gives "1.234,50", a space, then
				// the symbol.
				String pattern = "#,##0.00";
				String currencySymbol = NumberFormat.getCurrencyInstance(loc).getCurrency().getSymbol();
				DecimalFormat decimalFormat = new DecimalFormat(pattern);
				DecimalFormatSymbols symbols = new DecimalFormatSymbols(loc);
				symbols.setDecimalSeparator(',');
				symbols.setGroupingSeparator('.');
				decimalFormat.setDecimalFormatSymbols(symbols);
				return decimalFormat.format(price) + " " + currencySymbol;
			}
		} else if (CountryChecks.isCA()) {
			loc = Locale.CANADA;
		} else if (CountryChecks.isES()) {
			loc = RegionPricing.spanishLocale;
		} else if (CountryChecks.isIE()) {
			loc = RegionPricing.irishLocale;
		} else if (CountryChecks.isNL()) {
			loc = RegionPricing.dutchLocale;
		} else if (CountryChecks.isBE()) {
			loc = RegionPricing.getCurrentLocale();
		} else if (CountryChecks.isPL()) {
			loc = RegionPricing.polishLocale;
		} else if (CountryChecks.isAT()) {
			loc = RegionPricing.austrianLocale;
		} else if (CountryChecks.isSE()) {
			loc = RegionPricing.getCurrentLocale();
		}
		return NumberFormat.getCurrencyInstance(loc).format(price);
	}

	/**
	 * Formats the price in the currency of the current country. Drops the '.00' or ',00' decimals.
	 */
	public static String getRegionPrice_EffectiveInteger(float price) {
		String currency = getRegionPrice(price);
		// ".00" is removed only when the string ends with it. Otherwise a ",00" not followed by a
		// digit is removed, for example "5,00 €" becomes "5 €".
		if (currency.endsWith(".00")) {
			currency = currency.replace(".00", "");
		} else if (currency.contains(",00")) {
			// The negative lookahead keeps a ",00" that more digits follow, as in "$1,005.50",
			// from being cut.
			currency = currency.replaceAll(",00(?!\\d)", "");
		}
		return currency;
	}
}
