/*
 * Checks the deals upsell helper singleton: the tracking name of each source, how the cart list is
 * filled and kept, and which upsell types count as series. The helper is shared between tests, so
 * its state is reset after each one.
 */
package com.zalrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnoro.backend.BackendRule;
import com.zalrolix.common.MDCart;
import com.zalrolix.screens.mydeals.upsell.DeeplinkChecker;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MyDealsUpsellHelperTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final MyDealsUpsellHelper helper = MyDealsUpsellHelper.getInstance();

    @After
    public void reset() {
        // The cart and source set in one test would otherwise still be there in the next.
        helper.resetMyDealsState();
    }

    @Test
    public void eachSourceHasItsTrackingName() {
        // Names line up by index with the sources; NORMAL_DEALS has no name and the last three all
        // report bc.
        String[] expected = {"drawer", "pcu_deeplink", "", "pcu", "bc", "bc", "bc"};
        DeeplinkChecker[] sources = {DeeplinkChecker.DEALS_FROM_DRAWER, DeeplinkChecker.PCU_FROM_DEEPLINK,
                DeeplinkChecker.NORMAL_DEALS, DeeplinkChecker.NORMAL_POST_PCU, DeeplinkChecker.POST_PCU_BEFORE_CHECKOUT,
                DeeplinkChecker.DEALS_BEFORE_CHECKOUT, DeeplinkChecker.DEALS_AFTER_CART};
        for (int i = 0; i < sources.length; i++) {
            helper.setUpsellSource(sources[i]);
            // The source name is the failure message, so a wrong entry points straight at its
            // source.
            assertEquals(sources[i].name(), expected[i], helper.getUpsellSourceName());
        }
        // A null source also reports an empty name.
        helper.setUpsellSource(null);
        assertEquals("", helper.getUpsellSourceName());
    }

    @Test
    public void populatingTheCartReplacesItsItemsAndAnEmptyListLeavesThem() throws Exception {
        MyDealsUpsellHelper.CartItemParams mug = new MyDealsUpsellHelper.CartItemParams();
        mug.productId = "mug_11oz";
        mug.productName = "mug_11oz";
        mug.price = 12;
        assertTrue(helper.populateCart(new ArrayList<>(java.util.Collections.singletonList(mug))));
        // Populating twice with the same mug still leaves one item, so each call replaces the list
        // rather than adding to it.
        assertTrue(helper.populateCart(new ArrayList<>(java.util.Collections.singletonList(mug))));
        assertEquals(1, helper.getCartItemJsonList().size());
        // The int price 12 reads back from the item's JSON as 12.0.
        assertEquals(12.0, helper.getCartItemJsonList().get(0).getDouble("price"), 0);
        // An empty list returns false and keeps the mug already in the cart.
        assertFalse(helper.populateCart(new ArrayList<>()));
        assertTrue(helper.hasCartItem("mug_11oz"));

        helper.setUpsellCartId("md-1");
        assertEquals("md-1", helper.getCartJsonObject().getString("cart_id"));
        helper.removeCartItemById("mug_11oz");
        assertFalse(helper.hasCartItem("mug_11oz"));
        // The cart JSON still carries the cart's product code after its only item is removed.
        assertEquals(MDCart.PRODUCT_CODE, helper.getCartJsonObject().getString("product_code"));
    }

    @Test
    public void aSeriesUpsellIsAFreeDynamicOne() {
        // Of these three names only the free dynamic one counts as a series upsell.
        assertTrue(MyDealsUpsellHelper.isSeriesUpsellType("dynamic_frame_free"));
        assertFalse(MyDealsUpsellHelper.isSeriesUpsellType("dynamic_frame"));
        assertFalse(MyDealsUpsellHelper.isSeriesUpsellType("mug_free"));
    }
}
