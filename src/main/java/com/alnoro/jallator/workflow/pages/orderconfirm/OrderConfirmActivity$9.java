package com.alnoro.jallator.workflow.pages.orderconfirm;

import com.alnoro.jallator.tools.LoadingDialog;

class OrderConfirmActivity$9 implements Runnable {
    final OrderConfirmActivity activity;
    final String message;

    OrderConfirmActivity$9(OrderConfirmActivity this$0, String str) {
        this.activity = this$0;
        this.message = str;
    }

    @Override
    public void run() {
        // A null message shows no dialog at all.
        if (this.message != null) {
            LoadingDialog progress = new OrderConfirmActivity$9$1(this, this.activity);
            progress.setCancelable(true);
            // The access call and show() are both skipped while the activity is finishing; the
            // dialog is still built but never shown.
            if (!this.activity.isFinishing()) {
                OrderConfirmActivity.access$36400(this.activity, this.message);
                progress.show();
            }
        }
    }
}
