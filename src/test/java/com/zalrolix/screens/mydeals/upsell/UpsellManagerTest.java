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
        manager.reset();
        manager.clearSource();
    }

    @Test
    public void aFreeSeriesHoldsBackUntilItIsCompleteAndAResetKeepsTheSource() {
        ProductFactory.UpsellItem series = new ProductFactory.UpsellItem();
        series.setPcuName("dynamic_frame_free");
        series.setProductType(ProductType.DYNAMIC);
        manager.setSource(DeeplinkChecker.POST_PCU_BEFORE_CHECKOUT);
        manager.prepareSession();
        manager.setCurrentUpsell(series);

        assertEquals("dynamic_frame_free", manager.getSeriesId());
        assertTrue(manager.isInSeries());
        assertFalse(manager.isSeriesComplete());
        assertTrue(manager.handleBack(ProductType.DYNAMIC));

        manager.completeSeries();
        assertTrue(manager.isSeriesComplete());
        assertTrue(manager.isInSeries());
        assertFalse(manager.handleBack(ProductType.DYNAMIC));

        ProductFactory.UpsellItem mug = new ProductFactory.UpsellItem();
        mug.setPcuName("mug_11oz");
        manager.setCurrentUpsell(mug);
        assertNull(manager.getSeriesId());
        assertFalse(manager.isInSeries());

        manager.reset();
        assertNull(manager.getCurrentUpsell());
        assertFalse(manager.isSessionActive());
        assertEquals(DeeplinkChecker.POST_PCU_BEFORE_CHECKOUT, manager.getSource());
    }
}
