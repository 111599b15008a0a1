/*
 * Robolectric tests of the photo editor. `png` writes a blank PNG into the app cache, and
 * `LocalSelectPhotoFragmentTest` reuses it. `edit` starts the editor on a photo for slot "photo1"
 * with a 300 by 300 view, then runs the main looper. The first test rotates, flips and confirms,
 * then rebuilds the placement from the returned `ImageMeta` to show that the turned photo still
 * covers the slot. The second test carries a `PCUView` slot's placement into the editor through
 * `MDPhotoEditHelper.convertEditInfo`, flips it, and converts the result back into the slot.
 */
package com.zalrolix.fplib.workflow.edit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.view.MotionEvent;

import com.alnoro.jallator.workflow.pages.edit.ImageMeta;
import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.zalrolix.fplib.mode.WDPhoto;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.views.pcuview.PCUView;
import com.zalrolix.fpnl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditActivityTest {

    /** A blank PNG of that size in the app's cache. */
    public static File png(String name, int width, int height) throws Exception {
        // Tests that pass the same name share one cache file, and `Files.write` truncates it, so
        // the last size written wins.
        File file = new File(ActivityNames.getApplication().getCacheDir(), name);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // The new ARGB_8888 bitmap has all-zero pixels, so the file is a fully transparent image;
        // PNG is lossless, so the quality of 100 has no effect.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(file.toPath(), png.toByteArray());
        return file;
    }

    private static PhotoEditActivity edit(WDPhoto photo) {
        // The editor reads the photo, the slot name it echoes back in its result, and the view
        // size; 300 by 300 gives the square slot the scale checks below rely on.
        Intent intent = new Intent(ActivityNames.getApplication(), PhotoEditActivity.class)
                .putExtra("photo", photo).putExtra("slot_name", "photo1")
                .putExtra("imageview_width", 300).putExtra("imageview_height", 300);
        // `setup()` takes the activity through create, start, resume and visible before the
        // buttons are clicked.
        PhotoEditActivity activity = Robolectric.buildActivity(PhotoEditActivity.class, intent).setup().get();
        // Runs work the editor posted during setup, so its placement exists before the first
        // click.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void turnedAndFlippedPhotoStillCoversItsSlot() throws Exception {
        WDPhoto photo = new WDPhoto();
        photo.setImageUrl(png("wide.png", 400, 200).getPath());
        PhotoEditActivity activity = edit(photo);

        // Rotate comes before flip, and both come before done, which builds the result intent from
        // the current edit.
        activity.findViewById(R.id.photo_edit_rotate).performClick();
        activity.findViewById(R.id.photo_edit_flip).performClick();
        activity.findViewById(R.id.photo_edit_done).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("photo1", result.getStringExtra("slot_name"));
        ImageMeta meta = result.getParcelableExtra("photoeditinfo");
        // Rotation is in radians: one quarter turn is π/2, checked to within 1e-5.
        assertEquals(Math.PI / 2, meta.rotation, 1e-5);
        assertTrue(meta.flipped);
        // the 200 px side fills the 300 px slot, and the turned photo covers it
        assertEquals(1.5f, meta.scale, 1e-3);
        // Rebuilds the placement as scale, then a 90° turn about the origin, then the offset. At
        // scale 1.5 the 400 by 200 photo is 600 by 300. `postRotate(90)` maps (x, y) to (-y, x),
        // giving x in [-300, 0] and y in [0, 600]. The slot is covered only if `meta.x` is about
        // 300 and `meta.y` lies in [-300, 0]. The flip is not part of this rebuild.
        Matrix matrix = new Matrix();
        matrix.postScale(meta.scale, meta.scale);
        matrix.postRotate(90);
        matrix.postTranslate(meta.x, meta.y);
        RectF placed = new RectF(0, 0, 400, 200);
        matrix.mapRect(placed);
        // The 0.01 margin absorbs float rounding; the rectangle's text is the failure message.
        assertTrue(placed.toString(), placed.left <= 0.01f && placed.top <= 0.01f && placed.right >= 299.99f && placed.bottom >= 299.99f);
    }

    /** A touch of these fingers (x, y pairs), the first finger's id 0. */
    public static MotionEvent fingers(int action, float... xy) {
        // Coordinates come in x, y pairs, so a trailing odd value is dropped.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids run 0 to count - 1 in argument order.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
            coords[i].pressure = 1f;
        }
        // Down and event times are both 0; meta state, button state, device, edge flags, source
        // and flags are all 0; x and y precision are 1.
        return MotionEvent.obtain(0, 0, action, count, props, coords, 0, 0, 1f, 1f, 0, 0, 0, 0);
    }

    @Test
    public void slotsPlacementGoesIntoTheEditorAndTheEditBackIntoTheSlot() throws Exception {
        File file = png("wide.png", 400, 200);
        // A bare activity hosts the `PCUView` the way a design screen would.
        Activity designer = Robolectric.buildActivity(Activity.class).setup().get();
        PCUView pcu = new PCUView(designer);
        designer.setContentView(pcu);
        PCUView.ViewParams slot = new PCUView.ViewParams();
        slot.width = 300;
        slot.height = 300;
        slot.photoPath = file.getPath();
        java.util.HashMap<String, PCUView.ViewParams> params = new java.util.HashMap<>();
        params.put("photo1", slot);
        // After `build`, the slot's `editInfo` holds the auto-fitted placement that the next line
        // shifts.
        pcu.build(params, java.util.List.of("photo1"), java.util.List.of(), new PCUView.ViewConfig(true, true, true, true), null);
        // the photo covers the slot, moved 40 px left of centre by the user
        slot.editInfo.originX -= 40;

        WDPhoto photo = new WDPhoto();
        photo.setImageUrl(file.getPath());
        // Converts the slot's placement into the editor's form, so the editor opens on the shifted
        // photo.
        photo.editInfo = MDPhotoEditHelper.convertEditInfo(slot.editInfo);
        PhotoEditActivity activity = edit(photo);
        activity.findViewById(R.id.photo_edit_flip).performClick();
        activity.findViewById(R.id.photo_edit_done).performClick();
        ImageMeta edited = shadowOf(activity).getResultIntent().getParcelableExtra("photoeditinfo");
        // Converts the editor's result back into the slot's form.
        slot.editInfo = MDPhotoEditHelper.convertEditInfo(edited);
        // Auto-fit is turned off before the refresh, which is then expected to keep the edited
        // offset rather than refit.
        slot.autoFit = false;
        pcu.refreshPhoto("photo1", slot, true, null);
        ShadowLooper.idleMainLooper();

        // At scale 1.5 the 400 by 200 photo is 600 wide, so centred in the 300 slot its origin is
        // (300 - 600) / 2 = -150. The 40 px shift gives -190, checked to within 0.5.
        assertEquals(-190f, slot.editInfo.originX, 0.5f);
        assertTrue(slot.editInfo.flipped);
        float[] values = new float[9];
        // Reads the matrix the slot's touch view actually draws with, not the stored edit info.
        pcu.getPhotoView("photo1").getImageTouchView().getImageMatrix().getValues(values);
        // flipped: the photo's x axis runs backwards, 1.5 times
        assertEquals(-1.5f, values[Matrix.MSCALE_X], 1e-3);
    }
}
