/*
 * Tests that UpsellTemplateConfig builds one style for each element object in a step's JSON. It
 * checks the banner URL, values given as strings, and the defaults for missing fields.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpsellTemplateConfigTest {

    @Test
    public void aStepConfigGivesAStylePerElementWithTheBannerForAndroid() throws Exception {
        JSONObject json = new JSONObject("{"
                + "\"banner\": {\"show\": true, \"pca_design_banner\": \"https://cdn/banners/{platform}/designer.png\"},"
                + "\"cta_button\": {\"show\": \"true\", \"color\": \"#00A5A0\", \"text\": \"Add to order\", \"index\": 2},"
                + "\"size_qty\": {\"addition\": {\"mode\": \"qty\"}, \"qty_name_singular\": \"Frame\", \"qty_name_plural\": \"Frames\"},"
                + "\"version\": 2"
                + "}");

        UpsellTemplateConfig config = new UpsellTemplateConfig(json);

        // Three: the number under "version" does not become an element.
        assertEquals(3, config.elementsByName.size());
        // The "{platform}" placeholder is filled with "android".
        assertEquals("https://cdn/banners/android/designer.png", config.bannerStyle.designBannerUrl);
        UpsellTemplateConfig.TemplateElementStyle cta = config.elementsByName.get("cta_button");
        // A show given as the string "true" still reads as true.
        assertTrue(cta.show);
        assertEquals("Add to order", cta.text);
        assertEquals(2, cta.index);
        UpsellTemplateConfig.TemplateElementStyle sizeQty = config.elementsByName.get("size_qty");
        // With no show and no index, the element is hidden and its index is -1.
        assertFalse(sizeQty.show);
        assertEquals(-1, sizeQty.index);
        assertEquals("qty", sizeQty.addition.optString("mode"));
        // qty_name_plural is kept as quantityNamePlural.
        assertEquals("Frames", sizeQty.quantityNamePlural);
    }
}
