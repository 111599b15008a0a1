/*
 * Checks PhoneFormatter's country patterns: format reshapes a number to the pattern for a
 * lower-case two-letter country code, and maxLength gives the length the input field allows. An
 * unknown code leaves the number as typed. The UK test sets the global country to UK, which
 * changes how UK numbers are handled.
 */
package com.jallator.shippingaddress.formatter;

import static org.junit.Assert.assertEquals;

import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.alnoro.wrenda.commonlibrary.model.CountryCode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneFormatterTest {

    private final PhoneFormatter formatter = new PhoneFormatter();

    @Test
    public void numbersTakeTheirCountrysPattern() {
        // The dashes are dropped and the digits regrouped: 2125551234 becomes "(212) 555-1234",
        // which is 14 characters, the same value maxLength("us") returns.
        assertEquals("(212) 555-1234", formatter.format("212-555-1234", "us"));
        assertEquals("01 23 45 67 89", formatter.format("0123456789", "fr"));
        assertEquals("+43 1 234", formatter.format("+43 1 234", "at"));
        // No pattern exists for "xx", so the input comes back unchanged.
        assertEquals("555", formatter.format("555", "xx"));
    }

    @Test
    public void ukNumbersKeepTheirSpacesAndBracketsInTheUkApp() {
        ActivityNames.setCountry(CountryCode.COUNTRY_UK);
        // In the UK app, UK numbers keep their typed spaces, plus sign, brackets and dashes.
        assertEquals("020 7946 0958", formatter.format("020 7946 0958", "uk"));
        assertEquals("+44 (0)20-7946", formatter.format("+44 (0)20-7946", "uk"));
    }

    @Test
    public void theLongestPatternSetsTheFieldLength() {
        assertEquals(14, formatter.maxLength("us"));
        assertEquals(10, formatter.maxLength("be"));
        assertEquals(30, formatter.maxLength("uk"));
        // getMaxLength is a separate method from maxLength, and it returns 50 for "ca".
        assertEquals(50, formatter.getMaxLength("ca"));
    }
}
