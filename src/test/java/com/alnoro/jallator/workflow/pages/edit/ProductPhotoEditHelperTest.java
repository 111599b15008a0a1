package com.alnoro.jallator.workflow.pages.edit;

import static org.junit.Assert.assertEquals;

import android.graphics.RectF;

import com.zalrolix.screens.mydeals.upsell.ProductType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProductPhotoEditHelperTest {

    private static final float DELTA = 0.01f;

    private ProductPhotoEditHelper squarePhotoInAWideBox() {
        // a 1000x1000 photo in a 400x200 cropping box at (10, 20)
        return new ProductPhotoEditHelper("photo.jpg", new ImageSize(1000, 1000), new ImageSize(400, 200),
                new RectF(10, 20, 410, 220), new PhotoEditHelper.PhotoEditParams(1000, 1000));
    }

    @Test
    public void aPhotoFillsItsCropBoxFromTheTop() {
        ProductPhotoEditHelper helper = squarePhotoInAWideBox();

        ImageMeta meta = helper.imageMeta;
        // filling the box takes the box's width: 400x400, top-aligned, the bottom 200 cropped
        assertEquals(0.4f, meta.scale, DELTA);
        assertEquals(10f, meta.x, DELTA);
        assertEquals(20f, meta.y, DELTA);
        assertEquals(420f, meta.displayRect.bottom, DELTA);
        assertEquals(0f, meta.rotation, DELTA);
    }

    @Test
    public void aPhotoPinchedSmallerThanItsBoxGrowsBackToCoverIt() {
        ProductPhotoEditHelper helper = squarePhotoInAWideBox();
        // pinched to 200x200: the box is left uncovered
        helper.imageMeta.scale = 0.2f;

        helper.adjustImageMeta();

        // grown twice about its centre to 400x400, then pulled right so the box's left edge is met
        assertEquals(0.4f, helper.imageMeta.scale, DELTA);
        assertEquals(10f, helper.imageMeta.x, DELTA);
        assertEquals(-80f, helper.imageMeta.y, DELTA);
    }

    @Test
    public void aTshirtPhotoIsFittedWholeInsideItsBox() {
        ProductPhotoEditHelper helper = new ProductPhotoEditHelper();
        helper.setCroppingRect(new RectF(10, 20, 410, 220));
        helper.setRealSize(new ImageSize(1000, 1000));
        helper.setProductType(ProductType.TSHIRT);
        helper.initialize();

        // fitted by the box's height: 200x200, centred across the 400 wide box
        assertEquals(0.2f, helper.imageMeta.scale, DELTA);
        assertEquals(110f, helper.imageMeta.x, DELTA);
        assertEquals(20f, helper.imageMeta.y, DELTA);
    }
}
