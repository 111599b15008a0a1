package com.jallator.shippingaddress.validation;

import java.util.HashMap;
import java.util.Map;

/**
 * Postcode shapes per country (lower-case ISO code). A country with no rule accepts any postcode.
 */
public class PostcodeRules {

    private static final Map<String, String> FORMATS = new HashMap<>();

    static {
        FORMATS.put("us", "\\d{5}(-\\d{4})?");
        FORMATS.put("uk", "[A-Z]{1,2}\\d[A-Z\\d]? \\d[A-Z]{2}");
        FORMATS.put("ie", "[A-Z]\\d[\\dW] ?[A-Z\\d]{4}");
        FORMATS.put("ca", "[A-Z]\\d[A-Z] ?\\d[A-Z]\\d");
        FORMATS.put("fr", "\\d{5}");
        FORMATS.put("de", "\\d{5}");
        FORMATS.put("it", "\\d{5}");
        FORMATS.put("es", "\\d{5}");
        FORMATS.put("se", "\\d{3} ?\\d{2}");
        FORMATS.put("nl", "\\d{4} ?[A-Z]{2}");
        FORMATS.put("be", "\\d{4}");
        FORMATS.put("at", "\\d{4}");
        FORMATS.put("lu", "LU-\\d{4}");
        FORMATS.put("pl", "\\d{2}-\\d{3}");
    }

    public boolean matchesFormat(String postcode, String countryCode) {
        String format = FORMATS.get(String.valueOf(countryCode).toLowerCase());
        return format == null || (postcode != null && postcode.trim().matches(format));
    }

    /**
     * A postcode of zeros only is never delivered to.
     */
    public boolean isNotBlocked(String postcode, String countryCode) {
        return postcode == null || !postcode.replaceAll("[\\s-]", "").matches("0+");
    }

    /**
     * UK, IE and NL postcodes are upper-cased; a complete UK postcode gets its space before the
     * last three characters. Other countries' postcodes are left as typed.
     */
    public String formatPostcode(String postcode, String countryCode) {
        String country = String.valueOf(countryCode).toLowerCase();
        if (!country.equals("uk") && !country.equals("ie") && !country.equals("nl")) {
            return postcode;
        }
        String upper = postcode.toUpperCase();
        String compact = upper.replace(" ", "");
        if (country.equals("uk") && compact.matches("[A-Z]{1,2}\\d[A-Z\\d]?\\d[A-Z]{2}")) {
            return compact.substring(0, compact.length() - 3) + " " + compact.substring(compact.length() - 3);
        }
        return upper;
    }
}
