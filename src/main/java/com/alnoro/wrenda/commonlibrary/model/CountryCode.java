package com.alnoro.wrenda.commonlibrary.model;

import java.util.Locale;

/**
 * The countries the app is published for, each with the locale its prices are formatted in.
 */
public enum CountryCode {
    COUNTRY_US(Locale.US),
    COUNTRY_UK(Locale.UK),
    COUNTRY_FR(Locale.FRANCE),
    COUNTRY_DE(Locale.GERMANY),
    COUNTRY_IT(Locale.ITALY),
    COUNTRY_CA(Locale.CANADA),
    COUNTRY_ES(new Locale("es", "ES")),
    COUNTRY_IE(new Locale("en", "IE")),
    COUNTRY_BE(new Locale("fr", "BE")),
    COUNTRY_NL(new Locale("nl", "NL")),
    COUNTRY_PL(new Locale("pl", "PL")),
    COUNTRY_AT(new Locale("de", "AT")),
    COUNTRY_SE(new Locale("sv", "SE")),
    COUNTRY_IN(new Locale("en", "IN"));

    private final Locale locale;

    CountryCode(Locale locale) {
        this.locale = locale;
    }

    public Locale getLocale() {
        return locale;
    }
}
