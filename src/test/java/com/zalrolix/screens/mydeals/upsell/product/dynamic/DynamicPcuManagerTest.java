/*
 * Before each test, makes a "frames" upsell current and loads the designer config from
 * DynamicTemplateManagerTest into the shared DynamicTemplateManager. One test then loads a copy
 * with no dynamic_pcu options and expects the option and sub-product template from the first load
 * to survive. The other checks that a DynamicItem is complete only when every photo slot is
 * filled, and that DynamicItemManager clears items one group at a time.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManagerTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DynamicPcuManagerTest {

    @Before
    public void loadFrames() throws Exception {
        UpsellManager.getInstance().setCurrentUpsell(ProductFactory.getInstance()
                .createDynamicItem(new JSONObject().put("pcu_name", "frames"), null));
        DynamicTemplateManager.getInstance().loadFromJson(DynamicTemplateManagerTest.designerConfig());
    }

    @Test
    public void configWithoutOptionsKeepsWhatWasLoaded() throws Exception {
        JSONObject broken = DynamicTemplateManagerTest.designerConfig();
        // The copy is a full config without the options object, loaded over the one from setup.
        broken.getJSONObject("dynamic_pcu").remove("options");

        DynamicTemplateManager.getInstance().loadFromJson(broken);

        // Unit name "Frame" and group "frames" come from the earlier load, since the broken config
        // has none.
        assertEquals("Frame", DynamicPcuManager.getInstance().getOption().unitName);
        assertEquals("frames", DynamicPcuManager.getInstance().getSubProductTemplate("frames--8x10").getGroupKey());
    }

    @Test
    public void designIsCompleteOnlyWithEveryPhotoAndClearingKeepsOtherProducts() {
        DynamicItemManager items = DynamicItemManager.getInstance();
        DynamicItem frame = items.getItem("frames--8x10");
        // A key the config does not define gives null rather than a new item.
        assertNull(items.getItem("frames--unknown"));
        // A photo with a null path still fills the slot; the design is complete only once photo1
        // and photo2 both hold one.
        frame.setPhoto("photo1", new DynamicPhoto("cart-1", null));
        assertFalse(frame.isComplete());
        frame.setPhoto("photo2", new DynamicPhoto("cart-2", null));
        assertTrue(frame.isComplete());

        items.saveItem(frame);
        // Clearing another group leaves the saved frame, so the manager stays ready.
        items.clearItems("mugs");
        assertTrue(items.isReady());
        // Clearing "frames" removes the only saved item: not ready, and no last add-to-order item
        // is left.
        items.clearItems("frames");
        assertFalse(items.isReady());
        assertNull(items.getLastAddToOrderItem());
    }
}
