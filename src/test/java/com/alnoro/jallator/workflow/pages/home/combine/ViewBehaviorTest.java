package com.alnoro.jallator.workflow.pages.home.combine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.alnoro.backend.BackendRule;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.zalrolix.fpnl.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The home's header pictures at the scroll offsets where ViewBehavior changes phase. The logo
 * goes from x 0.2 / width 0.6 (start) to 0.1 / 0.45 (middle, offset 1000) to 0.05 / 0.3 (max,
 * offset 2000); the photo fades from 1 to 0 between offsets 600 and 1800.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ViewBehaviorTest {

    private static ViewBehavior behaviorOf(View view) {
        return (ViewBehavior) ((CoordinatorLayout.LayoutParams) view.getLayoutParams()).getBehavior();
    }

    @Test
    public void theHeaderIsInterpolatedBandByBand() {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        View logo = home.findViewById(R.id.home_header_logo);
        View photo = home.findViewById(R.id.home_header_photo);

        behaviorOf(logo).onScroll(1000); // end of the first band: the middle pose
        assertEquals(36, logo.getLeft());
        assertEquals(162, logo.getWidth());

        behaviorOf(logo).onScroll(1500); // halfway through the second band
        assertEquals(27, logo.getLeft());
        assertEquals(135, logo.getWidth());

        behaviorOf(logo).onScroll(2000); // the end: the max pose
        assertEquals(18, logo.getLeft());
        assertEquals(108, logo.getWidth());

        behaviorOf(photo).onScroll(600); // end of the first band: still opaque
        assertEquals(1f, photo.getAlpha(), 0.001f);
        behaviorOf(photo).onScroll(1200); // halfway through the second band
        assertEquals(0.5f, photo.getAlpha(), 0.001f);
        behaviorOf(photo).onScroll(1900); // past the last band: unchanged
        assertEquals(0.5f, photo.getAlpha(), 0.001f);
        behaviorOf(photo).onScroll(2000); // collapsed: the max pose
        assertEquals(0f, photo.getAlpha(), 0.001f);
    }

    @Test
    public void theAnimatedBadgeRunsOnlyPastOffset1800() throws Exception {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        ImageView badge = home.findViewById(R.id.home_header_gif);
        BackendRule.await(() -> badge.getDrawable() instanceof GifDrawable);
        GifDrawable animation = (GifDrawable) badge.getDrawable();
        // The test host keeps the window's visibility GONE, so the picture is shown as a visible
        // window would show it.
        animation.setVisible(true, false);

        behaviorOf(badge).onScroll(1800);
        assertFalse(animation.isRunning());
        assertEquals(View.INVISIBLE, badge.getVisibility());

        behaviorOf(badge).onScroll(1850);
        assertTrue(animation.isRunning());
        assertEquals(View.VISIBLE, badge.getVisibility());
    }

    @Test
    public void aClipFromTheRightRevealsThePictureFromItsRightEdge() {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        View logo = home.findViewById(R.id.home_header_logo);
        ViewBehavior fromRight = new ViewBehavior(home, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.clip_from_right, "true").addAttribute(R.attr.end_x, "0.6")
                .addAttribute(R.attr.hide_offset, "-0.0005").addAttribute(R.attr.show_offset, "0.5")
                .addAttribute(R.attr.min_offset, "0.5").build());
        ((CoordinatorLayout.LayoutParams) logo.getLayoutParams()).setBehavior(fromRight);
        fromRight.onDependentViewChanged((CoordinatorLayout) logo.getParent(), logo, home.findViewById(R.id.headView));

        fromRight.onScroll(500); // halfway through the first band: the right half shows
        Rect clip = logo.getClipBounds();
        assertEquals(0, clip.top);
        assertEquals(clip.right / 2f, clip.left, 1);
    }
}
