/*
 * Lays out a two-slot photo bundle view inside a Robolectric activity with native graphics. It
 * checks the overlay, how each photo is fitted and which events reach the listener. Setup builds
 * the layer parameters by name, passes the slot order and a Recorder, and idles the main looper so
 * the created and ready events are already recorded when a test starts. The drag test reads its
 * result back from the same params object the view was built with.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.zalrolix.fplib.workflow.edit.PhotoEditActivityTest;
import com.zalrolix.mydeaslib.ResourceIds;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.view.PhotoBundlePhotoView;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.view.PhotoBundleView;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.pcuview.DistortFrameLayout;
import com.zalrolix.views.pcuview.PCUView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoBundleViewTest {

    /**
     * Filled by the Recorder in call order; tests compare it against exact sequences, so any extra
     * listener call changes the assertions.
     */
    private final List<String> events = new ArrayList<>();
    private PhotoBundleView view;
    private PCUView.ViewParams firstSlot;

    /**
     * A bundle of two slots holding the same square photo; only the first may be moved and is
     * drawn into four corners.
     */
    @Before
    public void layOutBundle() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File photo = PhotoEditActivityTest.png("bundle.png", 200, 200);
        HashMap<String, PCUView.ViewParams> params = new HashMap<>();
        params.put("overlay", layer(0, 0, 400, 400, null));
        params.get("overlay").resId = ResourceIds.drawable.ic_photo_bundle_add;
        params.put("overlay_layout", layer(0, 0, 400, 400, null));
        params.put("mask_layer", layer(50, 50, 300, 300, null));
        // Kept in a field because the view writes the user's edit into this object, and the drag
        // test reads it from there.
        firstSlot = layer(0, 0, 100, 150, photo.getPath());
        firstSlot.editable = true;
        // Four corner points, x then y, each inset a few pixels inside the 100 by 150 slot; with
        // these set, the test below expects the slot's first child to be a DistortFrameLayout.
        firstSlot.distortPoints = new float[]{5, 0, 100, 5, 95, 150, 0, 145};
        params.put("photo_0", firstSlot);
        params.put("photo_1", layer(120, 0, 100, 150, photo.getPath()));

        view = new PhotoBundleView(activity);
        view.build(params, List.of("photo_0", "photo_1"), new ArrayList<>(),
                new PCUView.ViewConfig(true, true, true, false), new Recorder());
        activity.setContentView(view);
        // Runs the work posted during build and setContentView, so both onViewCreated and
        // onLayoutReady have been recorded before a test runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bundleShowsItsOverlayAndFittedPhotosAndATapReachesTheListener() {
        // Child index 2 of the bundle view carries the overlay's drawable id as its tag.
        assertEquals(ResourceIds.drawable.ic_photo_bundle_add, view.getChildAt(2).getTag());
        PhotoBundlePhotoView first = (PhotoBundlePhotoView) view.getPhotoView("photo_0");
        assertTrue(first.getChildAt(0) instanceof DistortFrameLayout);
        // a square photo is fitted whole (scale 0.5) and centred in the 150 px high slot
        float[] values = new float[9];
        first.getImageTouchView().getImageMatrix().getValues(values);
        // The 200 by 200 photo in a 100 by 150 slot takes the smaller ratio, min(100/200, 150/200)
        // = 0.5, which gives 100 by 100; the spare 50 px of height split evenly gives the 25 px
        // offset.
        assertEquals(0.5f, values[Matrix.MSCALE_X], 0.001f);
        assertEquals(25f, values[Matrix.MTRANS_Y], 0.001f);
        assertNotNull(view.getPhotoView("photo_1").getImageTouchView().getDrawable());

        view.getPhotoView("photo_1").getImageTouchView().performClick();
        // Expected order: created and ready from setup, then a single slot click, reported with
        // the name photo_0.
        assertEquals(List.of("created", "ready", "photo photo_0"), events);
    }

    @Test
    public void movingTheFirstPhotoReportsItsNewPlace() {
        ImageTouchView image = view.getPhotoView("photo_0").getImageTouchView();
        // A drag of 30 px right and 20 px down, from (10,10) to (40,30), dispatched straight to
        // the image view.
        touch(image, MotionEvent.ACTION_DOWN, 10, 10);
        touch(image, MotionEvent.ACTION_MOVE, 40, 30);
        touch(image, MotionEvent.ACTION_UP, 40, 30);

        assertEquals("edited photo_0", events.get(events.size() - 1));
        // Matches the 25 px top offset from fitting plus the 20 px downward drag; once the photo
        // has been moved, the slot no longer auto-fits.
        assertEquals(45f, firstSlot.editInfo.originY, 0.001f);
        assertFalse(firstSlot.autoFit);
    }

    /**
     * Builds one layer's params with position, size and an optional photo path; all other fields
     * keep their defaults.
     */
    private static PCUView.ViewParams layer(int x, int y, int width, int height, String photoPath) {
        PCUView.ViewParams p = new PCUView.ViewParams();
        p.x = x;
        p.y = y;
        p.width = width;
        p.height = height;
        p.photoPath = photoPath;
        return p;
    }

    /**
     * Uses the same time as both down time and event time, with no meta state; each call is a
     * separate event, so a gesture needs DOWN, MOVE and UP in turn.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Turns each listener call into a short string in events; text-slot clicks and view release
     * record nothing, so they never appear in the expected lists.
     */
    private class Recorder implements PCUView.ViewListener {
        @Override
        public void onViewCreated(PCUView pcuView) {
            events.add("created");
        }

        @Override
        public void onLayoutReady(PCUView pcuView) {
            events.add("ready");
        }

        @Override
        public void onPhotoSlotClick(PCUView pcuView, String slotName) {
            events.add("photo " + slotName);
        }

        @Override
        public void onTextSlotClick(PCUView pcuView, String slotName) {
        }

        @Override
        public void onPhotoEdited(PCUView pcuView, String slotName, MDPhotoEditHelper helper) {
            events.add("edited " + slotName);
        }

        @Override
        public void onViewReleased(PCUView pcuView) {
        }
    }
}
