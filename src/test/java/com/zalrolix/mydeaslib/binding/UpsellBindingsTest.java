/*
 * Checks view bindings used by the upsell screens, with native graphics so bitmaps and image
 * matrices behave as on a device. NewPhotoState must nest its views as expected and title-case its
 * action text. ImageTouchView must treat a tap as a click and a drag as a translation of its image
 * matrix, reset to identity, and ignore touches once disabled. BannerBinding.bind must reject a
 * layout without the banner view through a NullPointerException that names the missing id.
 */
package com.zalrolix.mydeaslib.binding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrolix.views.ImageTouchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UpsellBindingsTest {

    /**
     * Each test instance gets its own set-up activity, whose inflater creates every binding here.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final LayoutInflater inflater = activity.getLayoutInflater();

    @Test
    public void theNewPhotoScreenHoldsItsBannerPagerAndACapitalisedAction() {
        NewPhotoState state = NewPhotoState.inflate(inflater, null, false);

        // Lowercase input shows that the button does the capitalising: "add photos to your mug"
        // must read back as "Add Photos To Your Mug".
        state.actionButton.setText("add photos to your mug");

        assertEquals("Add Photos To Your Mug", state.actionButton.getText().toString());
        // The banner is a nested binding, which must expose its own banner image view.
        assertTrue(state.banner.getBinding().ivBanner != null);
        // The pager must be a direct child of the container view.
        assertEquals(state.container, state.pager.getParent());
        // the option rows have their own container in the scrolled column, beside the banner
        assertEquals(state.scrollView.getChildAt(0), state.linearLayout.getParent());
    }

    @Test
    public void theTouchImageTakesATapAsAClickAndADragAsAMove() {
        // Inflated and attached to a fresh FrameLayout, since the touch view is then used as it
        // would be inside a parent.
        ImageTouchBinding item = ImageTouchBinding.inflate(inflater, new FrameLayout(activity), true);
        ImageTouchView image = item.imageTouchView;
        image.setImageBitmap(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888));
        // A 40 by 40 bitmap in a 200 by 200 view leaves room for the image to be dragged.
        image.layout(0, 0, 200, 200);
        int[] clicks = {0};
        // The counter is an array so the lambda can increment it.
        image.setImageOnClickListener(v -> clicks[0]++);

        touch(image, MotionEvent.ACTION_DOWN, 10, 10);
        touch(image, MotionEvent.ACTION_UP, 10, 10);
        // A down and an up at the same point count as exactly one click.
        assertEquals(1, clicks[0]);

        touch(image, MotionEvent.ACTION_DOWN, 10, 10);
        // A drag from (10, 10) to (70, 50) moves 60 by 40, so the matrix must be translated by 60
        // and 40, and the click count must stay at 1.
        touch(image, MotionEvent.ACTION_MOVE, 70, 50);
        touch(image, MotionEvent.ACTION_UP, 70, 50);
        assertEquals(1, clicks[0]);
        float[] values = new float[9];
        image.getImageMatrix().getValues(values);
        assertEquals(60f, values[Matrix.MTRANS_X], 0.01f);
        assertEquals(40f, values[Matrix.MTRANS_Y], 0.01f);

        // Reset must bring the matrix back to identity, clearing that translation.
        image.resetTransform();
        assertTrue(image.getImageMatrix().isIdentity());
        // Once touch is disabled, the same tap that clicked before must no longer click.
        image.setTouchEnabled(false);
        touch(image, MotionEvent.ACTION_DOWN, 10, 10);
        touch(image, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(1, clicks[0]);
    }

    @Test
    public void aLayoutWithoutTheBannerIsRefusedByName() {
        try {
            // An empty FrameLayout has no child with the banner's id, so bind has nothing to find.
            BannerBinding.bind(new FrameLayout(activity));
            fail("the banner view is required");
        } catch (NullPointerException expected) {
            // The message must end with the missing view's id name; passing it as the assertion
            // message shows the actual text on failure.
            assertTrue(expected.getMessage(), expected.getMessage().endsWith("id/banner_view"));
        }
    }

    private static void touch(ImageTouchView view, int action, float x, float y) {
        // Down time and event time are both now; only the action and coordinates differ between
        // calls.
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }
}
