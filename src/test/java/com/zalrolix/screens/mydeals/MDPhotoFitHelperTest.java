/*
 * Checks how photos are fitted into design slots in two ways. One builds a PCUView with
 * DynamicPcuBuilder around a real PNG and reads the photo view's image matrix. The other drives
 * MDPhotoFitHelper directly: it sets sizes, calls init, then distorts the meta and calls
 * adjustImageMeta.
 */
package com.zalrolix.screens.mydeals;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Looper;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.zalrolix.fplib.workflow.edit.PhotoEditActivityTest;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPcuBuilder;
import com.zalrolix.views.pcuview.PCUView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Native graphics mode makes Robolectric decode the PNG and compute matrices with real graphics
 * code, so the matrix values reflect the actual photo size.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MDPhotoFitHelperTest {

    /**
     * Float tolerance for every matrix and meta comparison.
     */
    private static final float DELTA = 0.01f;

    @Test
    public void aDesignSlotIsFilledWithItsPhotoFromTheTop() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A 100 by 200 photo for a 100 by 100 slot: covering the slot needs scale max(100/100,
        // 100/200) = 1, leaving 100 pixels of height to crop.
        File photo = PhotoEditActivityTest.png("tall.png", 100, 200);
        PCUView.ViewParams slot = new PCUView.ViewParams();
        slot.width = 100;
        slot.height = 100;
        slot.photoPath = photo.getPath();
        HashMap<String, PCUView.ViewParams> params = new HashMap<>();
        params.put("photo1", slot);
        PCUView view = DynamicPcuBuilder.getInstance().createPcuView(activity, "page", params,
                List.of("photo1"), new ArrayList<>(), new PCUView.ViewConfig(true, true, true, false), null);
        activity.setContentView(view);
        shadowOf(Looper.getMainLooper()).idle();

        // the tall photo covers the square slot at its own scale; its top shows, not its middle
        float[] values = new float[9];
        view.getPhotoView("photo1").getImageTouchView().getImageMatrix().getValues(values);
        assertEquals(1f, values[Matrix.MSCALE_X], DELTA);
        // A translation of 0 puts the photo's top at the slot's top; centring would give −50.
        assertEquals(0f, values[Matrix.MTRANS_Y], DELTA);
    }

    @Test
    public void aTshirtShowsTheWholePhotoCentredAndRefitsAfterAZoomOut() {
        MDPhotoFitHelper helper = new MDPhotoFitHelper();
        helper.setProductType(ProductType.TSHIRT);
        // The view is 4000 by 4000 and the photo 4000 by 3000, so fitting the whole photo uses
        // scale min(4000/4000, 4000/3000) = 1 and centres it vertically at (4000 − 3000) / 2 =
        // 500.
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
        // The zoom to 0.5 is not kept: adjusting restores the fitted scale and origin computed by
        // init.
        helper.adjustImageMeta();
        assertEquals(1f, meta.scale, DELTA);
        assertEquals(0f, meta.originX, DELTA);
        assertEquals(500f, meta.originY, DELTA);
    }
}
