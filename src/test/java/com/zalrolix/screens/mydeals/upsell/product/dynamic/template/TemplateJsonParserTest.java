/*
 * Tests the two template parsers, which write into DynamicTemplateManager's layout map under
 * product and then template id. The gift parser turns pixel areas into fractions of the design,
 * shrinks and centres text slots to their font, drops special areas and turns styles into
 * overlays. The UTD parser keeps fractional slots, builds asset URLs from the CDN base, id and
 * version, orders overlay candidates by index, and registers one background entry for each listed
 * size.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItem;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TemplateJsonParserTest {

    @Test
    public void giftTemplatePixelsBecomeFractionsAndTextFitsItsFont() throws Exception {
        JSONObject gift = new JSONObject("{\"variants\": [{\"identifier\": \"v\", \"image_width_px\": 2000, \"image_height_px\": 3000}],"
                + "\"subproducts\": [{\"subproduct_id\": \"blanket\", \"default_variant_identifier\": \"v\","
                + " \"styles\": [{\"customize_url\": \"frame.png\", \"text_color\": \"#FF0000\"}],"
                + " \"media_areas\": ["
                + "  {\"type\": \"image\", \"id\": \"p1\", \"position_x\": 300, \"position_y\": 200, \"width\": 1500, \"height\": 1000},"
                + "  {\"type\": \"text\", \"id\": \"t1\", \"position_x\": 0, \"position_y\": 2000, \"width\": 3000, \"height\": 200, \"size\": 100},"
                + "  {\"type\": \"text\", \"id\": \"flex\", \"special\": \"flex\"}]}]}");

        TemplateJsonParser.parseFromFGTemplate(gift, "giftblanket", null);

        DynamicTemplate blanket = (DynamicTemplate) DynamicTemplateManager.getInstance().getLayouts().get("giftblanket").get("blanket");
        // landscape: 3000 wide, 2000 high
        assertEquals(3000, blanket.getWidth());
        LayoutElement layout = blanket.getLayoutElements().get(0);
        ImageSlot photo = layout.getImageSlot("p1");
        // x = 300 / 3000 = 0.1, y = 200 / 2000 = 0.1, and width = 1500 / 3000 = 0.5, measured
        // against the 3000 x 2000 design.
        assertEquals(0.1f, photo.slotX, 1e-6);
        assertEquals(0.1f, photo.slotY, 1e-6);
        assertEquals(0.5f, photo.slotWidth, 1e-6);
        MaskItem text = layout.getTextSlots().get(0);
        // the 200 px slot shrinks to the 120.4 px the font needs, centred
        assertEquals(120.4f / 2000, text.slotHeight, 1e-6);
        // The 79.6 px left over ((200 - 120.4)) is split in two, so the slot starts 39.8 px below
        // 2000; (2000 + 39.8) / 2000 gives y.
        assertEquals((2000 + 39.8f) / 2000, text.slotY, 1e-6);
        // The "#FF0000" text colour gains full alpha.
        assertEquals(0xFFFF0000, text.color);
        // The "flex" special area yields no text slot.
        assertEquals(1, layout.getTextSlots().size());
        // The style's customize_url becomes the overlay image.
        assertEquals("frame.png", layout.overlaySlots.get(0).pngUrl);
    }

    @Test
    public void utdTemplateGivesSlotsCandidatesInOrderAndOneEntryPerSize() throws Exception {
        JSONObject utd = new JSONObject("{\"t1\": {\"id\": \"t1\", \"ver\": \"2\", \"default_layout_id\": \"a\","
                + " \"sizes\": [{\"size\": \"8x10\"}, {\"size\": \"5x7\"}],"
                + " \"layouts\": {\"a\": {\"thumbnail\": \"a.png\","
                + "  \"photoslots\": {\"p\": {\"x\": 0.2, \"w\": 0.5}},"
                + "  \"textslots\": {\"t\": {\"str\": \"Hello\", \"max_h\": 0.2}},"
                + "  \"pngslots\": {\"o\": {\"png\": \"o.png\", \"candidates\": {\"c2\": {\"png\": \"b.png\", \"index\": 2}, \"c1\": {\"png\": \"a.png\", \"index\": 1}}}}}}}}");

        TemplateJsonParser.parseFromUTDTemplate(utd, "cards", "https://cdn", null, null);

        DynamicTemplate template = (DynamicTemplate) DynamicTemplateManager.getInstance().getLayouts().get("cards").get("t1");
        LayoutElement layout = template.getLayout("a");
        // Thumbnail URL = base + "/utd/" + id + "/" + ver + "/" + file name.
        assertEquals("https://cdn/utd/t1/2/a.png", layout.thumbnailUrl);
        assertEquals(0.2f, layout.getImageSlot("p").slotX, 1e-6);
        // The photo slot gives no h, so its height becomes 1.0.
        assertEquals(1.0f, layout.getImageSlot("p").slotHeight, 1e-6);
        assertEquals("Hello", layout.getTextSlots().get(0).text);
        // max_h becomes the text slot's line height.
        assertEquals(0.2f, layout.getTextSlots().get(0).lineHeight, 1e-6);
        OverlaySlot overlay = layout.overlaySlots.get(0);
        // The overlay png is requested with a "thumb_" prefix in the same folder.
        assertEquals("https://cdn/utd/t1/2/thumb_o.png", overlay.pngUrl);
        // Candidates are sorted by index, so c1 (index 1) comes first even though c2 is listed
        // first.
        assertEquals("c1", overlay.candidates.get(0).candidateId);
        // Each listed size adds a background entry keyed "id--size" that points at the same
        // template, and a size that is not listed ("4x6") gets none.
        assertEquals(template, DynamicTemplateManager.getInstance().getBackgroundLayouts().get("cards").get("t1--5x7"));
        assertNull(DynamicTemplateManager.getInstance().getBackgroundLayouts().get("cards").get("t1--4x6"));
    }
}
