package com.alnoro.jallator.workflow.pages.rewards;

import android.app.Activity;
import android.content.Intent;

import com.zalrolix.fpnl.R;

/**
 * Opens the pages of the rewards area.
 */
public class RewardsNavigator {

    public enum PageType {
        /** The orders placed in this session, after their confirmations. */
        ORDER_SUMMARY
    }

    public enum Page {
        ORDER_SUMMARY
    }

    private static final RewardsNavigator instance = new RewardsNavigator();

    public static RewardsNavigator getInstance() {
        return instance;
    }

    public void showPage(Activity activity, Page page, String source) {
        openPage(activity, PageType.ORDER_SUMMARY, source);
    }

    /**
     * Opens the page (the order summary is the only one); source names who opened it.
     */
    public void openPage(Activity activity, PageType page, String source) {
        Intent intent = new Intent(activity, RewardsActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
    }
}
