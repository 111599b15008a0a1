package com.alnoro.jallator.tools;

import com.alnoro.jallator.workflow.pages.upsell.UpsellPaymentActivity;

/**
 * Where an upsell goes once its product is ready: the payment step that adds it to the order.
 */
public class UpsellRouter {

    public static Class<?> getTargetUpsellActivity() {
        return UpsellPaymentActivity.class;
    }
}
