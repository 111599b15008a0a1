package com.alnoro.jallator.tools;

import android.app.Activity;
import android.content.Intent;

import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.jallator.workflow.pages.upsell.mydeals.UpsellFlowManager;

/**
 * Returns the user to the home screen.
 */
public class HomeNavigator {

    private static final HomeNavigator instance = new HomeNavigator();

    public static HomeNavigator getInstance() {
        return instance;
    }

    /**
     * Brings the existing home back to the front, closing every screen opened above it, without
     * going on to photo selection; the calling screen finishes.
     */
    public void goHome(Activity activity) {
        Intent intent = new Intent(activity, StartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(StartActivity.INTENT_PARAM_JUMP_TO_SELECT_PHOTO, false);
        activity.startActivity(intent);
        activity.finish();
    }

    public void backToHome(Activity activity) {
        goHome(activity);
    }

    /** An order's last page: the purchase is complete (its deals leave their carts), then home. */
    public void navigateHome(Activity activity) {
        UpsellFlowManager.getInstance().onPurchaseComplete(activity);
    }

    public void goHomeAfterOrder(Activity activity) {
        navigateHome(activity);
    }
}
