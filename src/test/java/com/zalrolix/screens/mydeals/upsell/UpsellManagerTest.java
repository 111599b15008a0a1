/*
 * Checks the shared UpsellManager singleton in two runs: a series upsell whose back press is held
 * until the series completes, and a session whose id, feed-driven listener refresh, cart-driven
 * selected product and state clearing are asserted. Both tests work on the one instance held in
 * the field, so the @After method must undo what they leave behind. The first test shows that
 * reset keeps the source, which is why cleanup also calls clearSource.
 */
package com.zalrolix.screens.mydeals.upsell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpsellManagerTest {

    private final UpsellManager manager = UpsellManager.getInstance();

    @After
    public void reset() {
        // reset alone leaves the source in place (asserted at the end of the first test), so
        // clearSource has to follow it.
        manager.reset();
        manager.clearSource();
    }

    @Test
    public void aFreeSeriesHoldsBackUntilItIsCompleteAndAResetKeepsTheSource() {
        ProductFactory.UpsellItem series = new ProductFactory.UpsellItem();
        // The test expects this dynamic item to count as a series, with its pcu name returned as
        // the series id.
        series.setPcuName("dynamic_frame_free");
        series.setProductType(ProductType.DYNAMIC);
        manager.setSource(DeeplinkChecker.POST_PCU_BEFORE_CHECKOUT);
        manager.prepareSession();
        manager.setCurrentUpsell(series);

        assertEquals("dynamic_frame_free", manager.getSeriesId());
        assertTrue(manager.isInSeries());
        assertFalse(manager.isSeriesComplete());
        // While the series is incomplete, handleBack returns true for a DYNAMIC product, which the
        // test name reads as back being held.
        assertTrue(manager.handleBack(ProductType.DYNAMIC));

        // Completing the series keeps the manager in it but stops handleBack from holding back.
        manager.completeSeries();
        assertTrue(manager.isSeriesComplete());
        assertTrue(manager.isInSeries());
        assertFalse(manager.handleBack(ProductType.DYNAMIC));

        ProductFactory.UpsellItem mug = new ProductFactory.UpsellItem();
        mug.setPcuName("mug_11oz");
        // Switching to an item without a series pcu name ends the series: the series id becomes
        // null and isInSeries turns false.
        manager.setCurrentUpsell(mug);
        assertNull(manager.getSeriesId());
        assertFalse(manager.isInSeries());

        // reset drops the current upsell and the active session, but the source set before
        // prepareSession survives.
        manager.reset();
        assertNull(manager.getCurrentUpsell());
        assertFalse(manager.isSessionActive());
        assertEquals(DeeplinkChecker.POST_PCU_BEFORE_CHECKOUT, manager.getSource());
    }

    @Test
    public void aSessionHasItsIdTheCartsProductIsTheSelectedOneAndANewFeedRefreshesTheDesigner() throws Exception {
        manager.prepareSession();
        // prepareSession has to run first; the test only requires a non-null, non-empty id.
        String session = manager.getSessionId();
        assertTrue(session != null && !session.isEmpty());

        org.json.JSONObject feed;
        try (java.io.InputStream in = getClass().getResourceAsStream("/com/alnoro/backend/mydeals.json")) {
            // The feed is the "mydeals" object of a JSON test resource read as UTF-8.
            feed = new org.json.JSONObject(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8)).getJSONObject("mydeals");
        }
        // A one-element array lets the anonymous listener flip a flag from inside its method.
        final boolean[] refreshed = {false};
        manager.setListener(new UpsellManager.UpsellListener() {
            @Override
            public void onStateChanged(boolean active) {
            }

            @Override
            public void onPageLayout(android.view.ViewGroup page, com.zalrolix.screens.mydeals.upsell.layout.SlotLayoutParams slot, int index, int width, int height) {
            }

            @Override
            public void onPhotoPrepared(ProductFactory.ProductInfo product, android.graphics.Bitmap photo, android.view.ViewGroup page,
                                        android.view.ViewGroup.LayoutParams params, com.zalrolix.views.ImageTouchView view, boolean fitted) {
            }

            @Override
            public void markNeedsRefresh() {
                refreshed[0] = true;
            }
        });
        manager.updateUpsellData(feed);
        // The listener is detached right after the update so later manager calls in this test do
        // not reach it.
        manager.setListener(null);
        assertTrue(refreshed[0]);

        manager.setCurrentUpsell(manager.getUpsellList().get(0));
        // With the cart still empty, the first feed upsell has no selected product.
        assertNull(manager.getSelectedProduct());
        com.zalrolix.common.MDCart.MDCartItem mug = new com.zalrolix.common.MDCart.MDCartItem();
        mug.setProductName("mug_11oz");
        // Once the cart holds an item named "mug_11oz", getSelectedProduct returns the product
        // whose sku matches that name.
        com.zalrolix.common.MDCart.getInstance().addItem(mug);
        assertEquals("mug_11oz", manager.getSelectedProduct().getSku());
        // The cart is a singleton too, so its items are removed here rather than left for the next
        // test.
        com.zalrolix.common.MDCart.getInstance().clear();

        // clearState drops the session id; clearUpsells then empties the list the feed filled.
        manager.clearState();
        assertNull(manager.getSessionId());
        manager.clearUpsells();
    }
}
