/*
 * Checks that an upsell item's overlays JSON becomes a TemplateCatalog, with templates looked up
 * by orientation key, their fields and margins, and slots gathered from every template.
 */
package com.zalrolix.screens.mydeals.list;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TemplateCatalogTest {

    /**
     * Portrait has nine margins and one slot 300 wide; landscape has no sample_url and two slots
     * 400 wide, one with its own margins.
     */
    private static final String OVERLAYS = "{"
            + "\"portrait\":{\"url\":\"p.png\",\"sample_url\":\"p_sample.png\",\"width\":600,\"height\":800,"
            + "\"left\":10,\"top\":20,\"right\":590,\"bottom\":780,\"margins\":[1,2,3,4,5,6,7,8,9],"
            + "\"slots\":[{\"left\":0,\"top\":0,\"width\":300,\"height\":400}]},"
            + "\"landscape\":{\"url\":\"l.png\",\"width\":800,\"height\":600,"
            + "\"slots\":[{\"left\":0,\"top\":0,\"width\":400,\"height\":300,\"margins\":[4]},"
            + "{\"left\":400,\"top\":0,\"width\":400,\"height\":300}]}}";

    @Test
    public void aDealsListItemsOverlaysBecomeItsTemplateCatalog() throws Exception {
        ProductFactory.UpsellItem item = new ProductFactory.UpsellItem();
        item.setListItem(new JSONObject(OVERLAYS));
        TemplateCatalog catalog = item.getListItem();

        DynamicTemplate portrait = catalog.getPortraitTemplate();
        assertEquals("p.png", portrait.url);
        assertEquals("p_sample.png", portrait.sampleUrl);
        // Right 590 minus left 10 gives the 580 the template spans.
        assertEquals(580f, portrait.right - portrait.left, 0f);
        // Only the first eight of the nine margins are kept.
        assertArrayEquals(new int[]{1, 2, 3, 4, 5, 6, 7, 8}, portrait.margins);
        assertEquals(800f, catalog.getTemplate("landscape").width, 0f);
        // A key absent from the overlays gives null rather than some default template.
        assertNull(catalog.getTemplate("square"));

        // the slots of every template are kept, not only those of the last one parsed
        assertEquals(3, catalog.getSlots().size());
        float slotWidths = 0;
        for (TemplateCatalog.TemplateSlot slot : catalog.getSlots()) {
            slotWidths += slot.width;
        }
        // 300 + 400 + 400 = 1100 confirms which slots were kept.
        assertEquals(1100f, slotWidths, 0f);
    }
}
