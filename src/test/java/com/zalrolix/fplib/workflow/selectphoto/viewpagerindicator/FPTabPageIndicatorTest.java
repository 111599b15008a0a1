/*
 * Checks FPTabPageIndicator against a ViewPager with eight titled blank pages. After setViewPager
 * and notifyDataSetChanged, the indicator's first child must hold one tab per page. Each tab gets
 * a content description built from its index rather than from the page title, and
 * getCurrentLeftPos must match a tab's left edge. The test then drives a touch drag followed by a
 * scroll and waits for the end-scroll listener to report the final scroll X.
 */
package com.zalrolix.fplib.workflow.selectphoto.viewpagerindicator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class FPTabPageIndicatorTest {

    @Test
    public void tabsAreNamedPerSourceAndATouchScrollReportsWhereItStopped() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        // Pages are plain views added to and removed from the container; only the count and titles
        // matter to the indicator.
        pager.setAdapter(new PagerAdapter() {
            public int getCount() { return 8; }
            public boolean isViewFromObject(View view, Object object) { return view == object; }
            // The titles differ from the expected content description, so the check on tab 3 shows
            // that the description does not come from the title.
            public CharSequence getPageTitle(int position) { return "Source number " + position; }
            public Object instantiateItem(ViewGroup container, int position) {
                View v = new View(container.getContext());
                container.addView(v);
                return v;
            }
            public void destroyItem(ViewGroup container, int position, Object object) { container.removeView((View) object); }
        });
        FPTabPageIndicator indicator = new FPTabPageIndicator(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        // Fixed sizes give both views real bounds once they are laid out, so tab edges and scroll
        // positions can be read.
        root.addView(indicator, new LinearLayout.LayoutParams(300, 80));
        root.addView(pager, new LinearLayout.LayoutParams(300, 300));
        activity.setContentView(root);
        indicator.setViewPager(pager);
        indicator.notifyDataSetChanged();
        // Idling runs the layout work posted to the main looper before any tab geometry is read.
        shadowOf(Looper.getMainLooper()).idle();

        // The tab views sit in the indicator's first child.
        ViewGroup tabs = (ViewGroup) indicator.getChildAt(0);
        assertEquals(8, tabs.getChildCount());
        assertEquals("PhotoSource_3", tabs.getChildAt(3).getContentDescription());
        // getCurrentLeftPos(2) must equal the left edge of the tab at index 2 in the laid-out row.
        int secondTabLeft = indicator.getCurrentLeftPos(2);
        assertEquals(tabs.getChildAt(2).getLeft(), secondTabLeft);

        // The latch lets the test thread wait for the listener, and the AtomicInteger keeps the
        // location the listener reports.
        CountDownLatch stopped = new CountDownLatch(1);
        AtomicInteger where = new AtomicInteger();
        indicator.setOnEndScrollListener((v, location) -> {
            where.set(location);
            stopped.countDown();
        });
        long t = SystemClock.uptimeMillis();
        // Down, a scroll to 120 and an up 30 ms later act as a finger drag; the scroll to 150
        // after the up moves the view after release, so the listener must report where scrolling
        // finally stopped.
        indicator.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 10, 0));
        indicator.scrollTo(120, 0);
        indicator.onTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 80, 10, 0));
        indicator.scrollTo(150, 0);
        // await returns false after two seconds without the callback, which fails the test.
        assertTrue(stopped.await(2, TimeUnit.SECONDS));
        // The expected value is read back from getScrollX rather than fixed at 150.
        assertEquals(indicator.getScrollX(), where.get());
    }
}
