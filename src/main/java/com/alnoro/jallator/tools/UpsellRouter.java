package com.alnoro.jallator.tools;

import com.alnoro.jallator.workflow.pages.upsell.FPUpsellActivity;

/**
 * Where an upsell goes once its product is ready: the offer screen that adds it to the order.
 */
public class UpsellRouter {

    public static Class<?> getTargetUpsellActivity() {
        return FPUpsellActivity.class;
    }
}
