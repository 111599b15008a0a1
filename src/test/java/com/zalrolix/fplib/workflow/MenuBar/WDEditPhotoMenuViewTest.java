/*
 * Checks the edit-photo menu bar that createInstance builds from a set of flags and a listener.
 * The flags decide which buttons are added. A tap on a button or on its image reaches that item's
 * listener method. Each button also shows pressed, normal and disabled colours. Clicks are
 * recorded as item names in the order they arrive.
 */
package com.zalrolix.fplib.workflow.MenuBar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zalrolix.fpnl.R;
import com.zalrolix.fplib.workflow.MenuBar.MenuBarViews.WDEditPhotoMenuView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WDEditPhotoMenuViewTest {

    /**
     * Fresh for each test, since JUnit builds a new test instance per test method.
     */
    private final List<String> clicks = new ArrayList<>();

    private final WDEditPhotoMenuView.EditPhotoMenuListener listener = new WDEditPhotoMenuView.EditPhotoMenuListener() {
        public void onFirstItemClicked() { clicks.add("first"); }
        public void onSecondItemClicked() { clicks.add("second"); }
        public void onThirdItemClicked() { clicks.add("third"); }
        public void onFourthItemClicked() { clicks.add("fourth"); }
        public void onFifthItemClicked() { clicks.add("fifth"); }
    };

    private static String title(WDMenuViewButton button) {
        return ((TextView) button.findViewById(R.id.menu_button_title)).getText().toString();
    }

    @Test
    public void showsTheFlaggedButtonsInOrderAndTapsReachTheirItems() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Hiding the first item and showing the fifth leaves four buttons, starting with the
        // second item.
        WDEditPhotoMenuView.MenuItemFlags flags = new WDEditPhotoMenuView.MenuItemFlags();
        flags.showFirstItem = false;
        flags.showFifthItem = true;
        WDEditPhotoMenuView bar = WDEditPhotoMenuView.createInstance(activity, flags, listener);
        activity.setContentView(bar);

        assertEquals(4, bar.getChildCount());
        assertEquals("Rotate", title((WDMenuViewButton) bar.getChildAt(0)));
        assertEquals("Text", title((WDMenuViewButton) bar.getChildAt(3)));
        // The bar reports 60 dp of height converted to pixels at the display's density and
        // rounded.
        assertEquals(Math.round(60 * activity.getResources().getDisplayMetrics().density), bar.getMenuTotalHeightInPixels());

        // Child 0 belongs to the second item and child 3 to the fifth, so the taps record second
        // then fifth; a tap on the image alone is enough.
        bar.getChildAt(0).performClick();
        bar.getChildAt(3).findViewById(R.id.menu_button_image).performClick();
        assertEquals(List.of("second", "fifth"), clicks);
    }

    @Test
    public void aHeldButtonShowsItsPressedColourAndADisabledOneIsDimmedAndDeaf() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WDEditPhotoMenuView bar = WDEditPhotoMenuView.createInstance(activity, new WDEditPhotoMenuView.MenuItemFlags(), listener);
        WDMenuViewButton first = (WDMenuViewButton) bar.getChildAt(0);
        TextView firstTitle = first.findViewById(R.id.menu_button_title);

        long now = SystemClock.uptimeMillis();
        // A press held without release shows the pressed title colour; lifting at the same spot 50
        // ms later restores the normal one.
        first.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertEquals(activity.getColor(R.color.fplib_menu_title_pressed), firstTitle.getCurrentTextColor());
        first.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        assertEquals(activity.getColor(R.color.fplib_menu_title_normal), firstTitle.getCurrentTextColor());

        WDMenuViewButton second = (WDMenuViewButton) bar.getChildAt(1);
        // A disabled button greys its title, dims its image below full opacity and passes no click
        // to the listener.
        second.setEnable(false);
        TextView secondTitle = second.findViewById(R.id.menu_button_title);
        assertEquals(activity.getColor(R.color.fplib_menu_title_disabled), secondTitle.getCurrentTextColor());
        assertTrue(second.findViewById(R.id.menu_button_image).getAlpha() < 1f);
        second.performClick();
        assertEquals(List.of(), clicks);
    }
}
