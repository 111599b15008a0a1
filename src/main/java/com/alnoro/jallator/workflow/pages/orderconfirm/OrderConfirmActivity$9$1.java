package com.alnoro.jallator.workflow.pages.orderconfirm;

import android.app.Activity;

import com.alnoro.jallator.tools.LoadingDialog;

/**
 * Loading dialog whose text comes from the runnable that created it.
 */
class OrderConfirmActivity$9$1 extends LoadingDialog {
    final OrderConfirmActivity$9 parent;

    OrderConfirmActivity$9$1(OrderConfirmActivity$9 this$1, Activity context) {
        super(context);
        this.parent = this$1;
    }


    @Override
    protected String getMessage() {
        // The message is set once in the runnable's constructor, so this dialog always shows that
        // same text.
        return parent.message;
    }
}
