/*
 * Loading dialog whose text is the message of the OrderMessageTask that created it.
 */
package com.alnoro.jallator.workflow.pages.orderconfirm;

import android.app.Activity;

import com.alnoro.jallator.tools.LoadingDialog;

class OrderMessageDialog extends LoadingDialog {
    final OrderMessageTask parent;

    OrderMessageDialog(OrderMessageTask task, Activity context) {
        super(context);
        this.parent = task;
    }


    @Override
    protected String getMessage() {
        return parent.message;
    }
}
