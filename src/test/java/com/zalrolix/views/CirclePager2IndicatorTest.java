/*
 * Checks that the circle indicator follows only the ViewPager2 it is currently bound to. Setting a
 * page before any pager is bound throws. Binding moves the pager to the given page and takes its
 * item count. After the indicator is switched to another pager, page changes on the old one no
 * longer reach it.
 */
package com.zalrolix.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CirclePager2IndicatorTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * A pager with the given number of blank pages; each page fills the pager (-1 is
     * MATCH_PARENT), which ViewPager2 requires of its pages.
     */
    private ViewPager2 pagerOf(int pages) {
        ViewPager2 pager = new ViewPager2(activity);
        pager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View page = new View(parent.getContext());
                page.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                return new RecyclerView.ViewHolder(page) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return pages;
            }
        });
        return pager;
    }

    @Test
    public void followsTheBoundPagerOnly() {
        CirclePager2Indicator indicator = new CirclePager2Indicator(activity, null);
        try {
            indicator.setCurrentPage(1, false);
            fail("no pager is bound yet");
        } catch (IllegalStateException expected) {
        }
        ViewPager2 first = pagerOf(3);
        ViewPager2 second = pagerOf(4);
        LinearLayout root = new LinearLayout(activity);
        // Both pagers are attached and sized, so page changes take effect while the test runs.
        root.addView(first, 320, 200);
        root.addView(second, 320, 200);
        activity.setContentView(root);

        indicator.bindViewPager(first, 2, false);
        assertEquals(2, first.getCurrentItem());
        assertEquals(3, indicator.getViewPagerAdapterCount());

        indicator.setViewPager(second);
        first.setCurrentItem(0, false);
        // Still 2: the first pager is no longer bound, so moving it to page 0 is not seen.
        assertEquals(2, indicator.currentPage);
        second.setCurrentItem(3, false);
        assertEquals(3, indicator.currentPage);
    }
}
