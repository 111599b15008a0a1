/*
 * Checks what BannerView shows for each kind of banner it accepts: an image URL loaded into the
 * image view, a Bitmap set directly, and a JSON live banner. The image view and the live view take
 * turns, with one visible and the other gone.
 */
package com.zalrolix.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;

import com.zalrolix.fplib.workflow.edit.PhotoEditActivityTest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class BannerViewTest {

    /**
     * Built per test, since JUnit creates a new instance for each test method, so no banner state
     * carries over between tests.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final BannerView banner = new BannerView(activity, null);

    @Test
    public void showsTheImageAtAUrl() throws Exception {
        activity.setContentView(banner);

        banner.setBanner("file://" + PhotoEditActivityTest.png("banner.png", 60, 20).getPath());

        assertEquals(View.VISIBLE, banner.getBinding().ivBanner.getVisibility());
        assertEquals(View.GONE, banner.getBinding().liveBanner.getVisibility());
        // Image loading is asynchronous. The loop polls up to 500 times, idling the main looper
        // and sleeping 10 ms each time, about five seconds at most, until a bitmap drawable
        // appears.
        for (int i = 0; i < 500 && !(banner.getBinding().ivBanner.getDrawable() instanceof BitmapDrawable); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        Bitmap shown = ((BitmapDrawable) banner.getBinding().ivBanner.getDrawable()).getBitmap();
        assertEquals(60, shown.getWidth());
        assertEquals(View.GONE, banner.getBinding().placeholder.getVisibility());
    }

    @Test
    public void showsABitmapAndALiveBannerInItsPlace() throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(30, 10, Bitmap.Config.ARGB_8888);
        banner.setBanner(bitmap);
        assertSame(bitmap, ((BitmapDrawable) banner.getBinding().ivBanner.getDrawable()).getBitmap());

        banner.setBanner(new JSONObject().put("text", "Free mug today").put("background_color", "#FF8800"));

        assertEquals(View.GONE, banner.getBinding().ivBanner.getVisibility());
        LiveBannerView live = banner.getBinding().liveBanner;
        assertEquals(View.VISIBLE, live.getVisibility());
        assertEquals("Free mug today", live.getText().toString());
        // The background_color string #FF8800 becomes a ColorDrawable of that colour.
        assertEquals(Color.rgb(0xFF, 0x88, 0x00), ((ColorDrawable) live.getBackground()).getColor());
    }

    @Test
    public void leavesTheViewAsItIsForATextThatIsNoImage() {
        banner.setBanner(new JSONObject());
        // The JSON banner first makes the live view visible. The plain string that follows changes
        // nothing, so the live view stays visible and the image view never gets a drawable.
        banner.setBanner("not a picture");
        assertEquals(View.VISIBLE, banner.getBinding().liveBanner.getVisibility());
        assertTrue(banner.getBinding().ivBanner.getDrawable() == null);
    }
}
