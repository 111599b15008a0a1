/*
 * Routes my-deals screen actions through one static listener slot, so callers need no reference to
 * whoever handles them. Each static action method checks the slot and calls the matching listener
 * method with its arguments unchanged. The listener must be registered before an action fires, or
 * that action is dropped rather than queued.
 */
package com.zalrolix;

import androidx.fragment.app.FragmentActivity;

import com.zalrolix.mydeaslib.MyDealsProduct;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellSource;

/**
 * Forwards my-deals actions to the registered status listener; does nothing when no listener is set.
 */

public class MyDealsCallbacks {
    /**
     * Shared by every static method; a later registration replaces the earlier one.
     */
    private static MyDealsStatusListener listener;

    /**
     * Passing null turns off forwarding for all actions.
     */
    public static void setMyDealsStatusListener(MyDealsStatusListener l) {
        listener = l;
    }

    public enum MyDealsEntryPoint {
        PCU,
        PCA,
        BC_WELCOME
    }

    public enum MyDealsAction {
        GET_APP,
        NO_THANKS
    }

    public interface MyDealsStatusListener {
        void onNoThanks(FragmentActivity activity);

        void onBack(MyDealsEntryPoint entryPoint, MyDealsAction action);

        void onGoFPUpsell(ProductType productType, MyDealsProduct deal, boolean forEditor,
                          UpsellSource upsellSource);

        void onCheckOut(boolean launchMainActivityAtBack);
    }

    public static void myDealsBack(MyDealsEntryPoint entryPoint, MyDealsAction action) {
        if (listener != null) {
            listener.onBack(entryPoint, action);
        }
    }

    public static void myDealsNoThanks(FragmentActivity activity) {
        if (listener != null) {
            listener.onNoThanks(activity);
        }
    }

    public static void myDealsCheckOut(boolean launchMainActivityAtBack) {
        if (listener != null) {
            listener.onCheckOut(launchMainActivityAtBack);
        }
    }

    /**
     * Arguments pass through in the same order the listener method declares them.
     */
    public static void myDealsGoFPUpsell(ProductType productType,
                                         MyDealsProduct deal, boolean forEditor,
                                         UpsellSource upsellSource) {
        if (listener != null) {
            listener.onGoFPUpsell(productType, deal, forEditor, upsellSource);
        }
    }

}
