package com.zalrolix.screens.mydeals;

import static org.junit.Assert.assertEquals;

import android.graphics.RectF;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.zalrolix.screens.mydeals.upsell.ProductType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MDPhotoFitHelperTest {

    private static final float DELTA = 0.01f;

    @Test
    public void aLandscapePhotoFillsASquareSlotFromTheTop() {
        MDPhotoFitHelper helper = new MDPhotoFitHelper("photo.jpg", new SizeF(1, 1), new SizeF(4000, 3000),
                null, new MDPhotoEditHelper.PhotoSize(4000, 3000));

        MDPhotoEditHelper.MDImageMeta meta = helper.imageMeta;
        // the square view takes the photo's width; filling it crops the photo's sides
        assertEquals(4000f, meta.rect.height(), DELTA);
        assertEquals(4000f / 3000f, meta.scale, DELTA);
        assertEquals(-(4000f * 4 / 3 - 4000f) / 2, meta.originX, DELTA);
        assertEquals(0f, meta.originY, DELTA);
    }

    @Test
    public void aTshirtShowsTheWholePhotoCentredAndRefitsAfterAZoomOut() {
        MDPhotoFitHelper helper = new MDPhotoFitHelper();
        helper.setProductType(ProductType.TSHIRT);
        helper.setViewSize(new SizeF(4000, 4000));
        helper.setShowingRect(new RectF(0, 0, 4000, 4000));
        helper.setPhotoSize(new MDPhotoEditHelper.PhotoSize(4000, 3000));
        helper.init();

        MDPhotoEditHelper.MDImageMeta meta = helper.imageMeta;
        assertEquals(1f, meta.scale, DELTA);
        assertEquals(0f, meta.originX, DELTA);
        assertEquals(500f, meta.originY, DELTA);

        // zoomed out to half in a corner, the photo is fitted back into the slot
        meta.scale = 0.5f;
        meta.originX = 0;
        meta.originY = 0;
        helper.adjustImageMeta();
        assertEquals(1f, meta.scale, DELTA);
        assertEquals(0f, meta.originX, DELTA);
        assertEquals(500f, meta.originY, DELTA);
    }
}
