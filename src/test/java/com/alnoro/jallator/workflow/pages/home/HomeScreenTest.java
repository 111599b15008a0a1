/*
 * Tests the home screen on a 360x640 dp screen at Robolectric's default density, where one dp is
 * one pixel. startHome builds StartActivity and idles the main looper; the tests then wait on the
 * test backend for served results before asserting. One test checks the background changes to the
 * McRib picture only after an A/B update puts the user in that campaign. One drags the scroll view
 * to collapse the header, checking the logo's position and size. One opens the drawer with a
 * stored session and free count and checks its gift and free magnet rows and what they open. drag
 * is also used outside this class.
 */
package com.alnoro.jallator.workflow.pages.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alnoro.backend.BackendRule;
import com.alnoro.jallator.AppController;
import com.alnoro.jallator.info.ABTestUpdater;
import com.alnoro.jallator.info.Price;
import com.alnoro.jallator.workflow.pages.home.combine.ControlBehavior;
import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.fpnl.R;
import com.zalrolix.screens.mydeals.upsell.mc.DeeplinkHolder;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

/**
 * The home screen as the user sees it: its background, its header as the content scrolls and
 * its drawer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class HomeScreenTest {

    /**
     * The test backend that serves A/B results and client settings when the home starts.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Idling runs the work the home posts during setup, so views are in their first shown state.
     */
    private static StartActivity startHome() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void theBackgroundFollowsTheScreenShapeAndOnlyAMcRibCampaignTurnsItToMcRib() throws Exception {
        StartActivity home = startHome();
        View background = home.findViewById(R.id.home_background);
        BackendRule.await(() -> DeeplinkHolder.getInstance().getActivityModel((String) null) != null); // the served A/B results
        // Before any campaign result arrives the background is the plain home picture.
        assertEquals(R.drawable.homebackground, shadowOf(((android.widget.ImageView) background).getDrawable()).getCreatedFromResId());

        // A "B" result for the McRib experiment is the case that switches the background.
        ABTestUpdater.onUpdateSuccess(new JSONObject("{\"ab_test\":{\"mcrib_new_1902\":{\"experiment_name\":\"mcrib_new_1902\","
                + "\"ab_result\":\"B\",\"activity_name\":\"mcrib_new_1902\"}}}"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.mcrib_homebackground, shadowOf(((android.widget.ImageView) background).getDrawable()).getCreatedFromResId());
        // A/B results live in static state, so they are reset here for the tests that follow.
        ABTestUpdater.onUpdateSuccess(null); // the campaign ends
    }

    @Test
    public void scrollingTheHomeCollapsesTheHeader() {
        StartActivity home = startHome();
        View logo = home.findViewById(R.id.home_header_logo);
        View header = home.findViewById(R.id.headView);
        ControlBehavior control = (ControlBehavior) ((CoordinatorLayout.LayoutParams) header.getLayoutParams()).getBehavior();
        // The ControlBehavior state starts at -1 before any scroll.
        assertEquals(72, logo.getLeft()); // start pose: start_x 0.2 of 360
        assertEquals(-1, control.getCurrentState());

        // Drags 450 px up from y 250, so the content scrolls toward the collapsed header.
        drag(home.findViewById(R.id.home_scroll), 250, -450);

        // After the drag the behavior reports state 3, with the logo in its collapsed pose.
        assertEquals(3, control.getCurrentState());
        assertEquals(18, logo.getLeft()); // collapsed pose: max_x 0.05
        // 108 = 0.3 × 360 at one pixel per dp.
        assertEquals(108, logo.getWidth()); // max_scale 0.3
    }

    @Test
    public void theDrawerShowsTheServedGiftAndFreeMagnetRowsWhichOpenTheirScreens() throws Exception {
        // Both preferences are written before the home starts, so the drawer is built from a
        // signed-in session and a free_count_fg of 1.
        PreferenceStore.instance().putString(AppController.PREF_KEY_SESSION, "session");
        RuntimeEnvironment.getApplication().getSharedPreferences("pref_autologin", Context.MODE_PRIVATE)
                .edit().putInt("free_count_fg", 1).commit();

        StartActivity home = startHome();
        // Waits until the client settings loaded at start allow the gift link, otherwise the gift
        // row could be asserted before it is set up.
        BackendRule.await(Price::showGiftLinkInDrawer); // the client settings the start loads
        home.findViewById(R.id.welcome_drawer_button).performClick();
        View screen = home.getWindow().getDecorView();
        // A bitmap the size of the decor view gives the drawing loop a real canvas to draw frames
        // on.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // Thirty 20 ms idles advance the clock by 600 ms, drawing after each step.
        for (int frame = 0; frame < 30; frame++) { // the drawer slides in as frames are drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            screen.draw(canvas);
        }

        assertTrue(((DrawerLayout) home.findViewById(R.id.root_layout)).isDrawerOpen(GravityCompat.START));
        View gift = home.findViewById(R.id.drawer_gift);
        TextView subtitle = gift.findViewById(R.id.TextView_sub_title);
        assertTrue(subtitle.isShown());
        assertEquals(home.getString(R.string.TXT_SPRINGBOARD_GIFT_SUBTEXT), subtitle.getText().toString());
        assertTrue(home.findViewById(R.id.drawer_gift_notice).isShown());
        assertTrue(gift.findViewById(R.id.TextView_springboard_new).isShown());
        assertEquals(70, gift.getLayoutParams().height); // dp_70 at mdpi
        assertTrue(home.findViewById(R.id.drawer_free_magnet).isShown());
        assertEquals("Free magnet", ((TextView) home.findViewById(R.id.drawer_item_title)).getText().toString());
        gift.performClick();
        // The gift row opens the store listing for the gift app.
        assertEquals("market://details?id=com.alnoro.gift", shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.drawer_free_magnet).performClick();
        // The free magnet row starts photo selection.
        assertEquals(SelectPhotoActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A finger drag on the view from y to y + dy, in steps as a finger moves.
     */
    static void drag(View view, int y, int dy) {
        // All events share one down time so they read as a single gesture.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, y, 0));
        // Twenty moves, 10 ms apart; integer division rounds each step toward zero, so with dy
        // -450 the first move is at y - 22 and the last lands exactly on y + dy.
        int steps = 20;
        for (int i = 1; i <= steps; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, 100, y + dy * i / steps, 0));
        }
        // The finger lifts 100 ms after the last move, at the drag's end point.
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 300, MotionEvent.ACTION_UP, 100, y + dy, 0));
    }
}
