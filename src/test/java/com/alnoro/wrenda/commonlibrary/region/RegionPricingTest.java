/*
 * Checks how two global settings together decide the currency text RegionPricing produces: the app
 * country held by ActivityNames and the JVM default locale. Because both settings are global, the
 * @After method puts back the locale captured when the test instance was built and resets the
 * country to US, which the first test assumes as its starting state.
 */
package com.alnoro.wrenda.commonlibrary.region;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.alnoro.wrenda.commonlibrary.model.CountryCode;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RegionPricingTest {

    /**
     * This is captured before any test changes the default, so restore() can put back the device's
     * own locale.
     */
    private final Locale deviceLocale = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(deviceLocale);
        // Resetting to US keeps each test independent of the order in which the tests run.
        ActivityNames.setCountry(CountryCode.COUNTRY_US);
    }

    @Test
    public void theAppStartsAsTheUsVersionAndFormatsDollars() {
        assertTrue(CountryChecks.isUS());
        assertEquals("US", RegionPricing.getCountry());
        // Whole numbers get grouping and no decimals. A float keeps two decimals ($5.50). The
        // EffectiveInteger variant drops them only when the fraction is zero: 5f gives "$5", but
        // 1000.5f stays "$1,000.50".
        assertEquals("$1,234", RegionPricing.getRegionPrice(1234));
        assertEquals("$5.50", RegionPricing.getRegionPrice(5.5f));
        assertEquals("$5", RegionPricing.getRegionPrice_EffectiveInteger(5f));
        assertEquals("$1,000.50", RegionPricing.getRegionPrice_EffectiveInteger(1000.5f));
    }

    @Test
    public void ukAndItalianDevicesGetTheirOwnSeparators() {
        ActivityNames.setCountry(CountryCode.COUNTRY_UK);
        Locale.setDefault(Locale.UK);
        assertTrue(CountryChecks.isUK());
        assertFalse(CountryChecks.isUS());
        assertEquals("£1,234", RegionPricing.getRegionPrice(1234));

        ActivityNames.setCountry(CountryCode.COUNTRY_IT);
        Locale.setDefault(Locale.ITALY);
        // Under the Italian country and locale, the dot groups thousands, the comma marks
        // decimals, and the symbol follows the number after a space.
        assertEquals("1.234 €", RegionPricing.getRegionPrice(1234));
        assertEquals("1.234,50 €", RegionPricing.getRegionPrice(1234.5f));
    }

    @Test
    public void euroPricesDropZeroCentsAndUnlistedCountriesReportUs() {
        ActivityNames.setCountry(CountryCode.COUNTRY_DE);
        assertEquals("DE", RegionPricing.getCountry());
        // Only the country is set here and the locale is left unchanged, so the check covers just
        // the leading digit, the trailing €, and the absence of ",00", rather than an exact
        // string.
        String price = RegionPricing.getRegionPrice_EffectiveInteger(5f);
        assertTrue(price, price.startsWith("5") && price.endsWith("€") && !price.contains(",00"));

        ActivityNames.setCountry(CountryCode.COUNTRY_SE);
        price = RegionPricing.getRegionPrice(1234);
        assertTrue(price, price.endsWith("kr"));

        ActivityNames.setCountry(CountryCode.COUNTRY_IN);
        // India is not a country getCountry reports, so it falls back to "US".
        assertEquals("US", RegionPricing.getCountry());
    }
}
