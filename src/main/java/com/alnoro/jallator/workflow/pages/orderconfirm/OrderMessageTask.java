package com.alnoro.jallator.workflow.pages.orderconfirm;

import com.alnoro.jallator.tools.LoadingDialog;

class OrderMessageTask implements Runnable {
    final OrderConfirmActivity activity;
    final String message;

    OrderMessageTask(OrderConfirmActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        // A null message shows no dialog at all.
        if (this.message != null) {
            LoadingDialog progress = new OrderMessageDialog(this, this.activity);
            progress.setCancelable(true);
            // The tracking call and show() are both skipped while the activity is finishing; the
            // dialog is still built but never shown.
            if (!this.activity.isFinishing()) {
                OrderConfirmActivity.trackMessageShown(this.activity, this.message);
                progress.show();
            }
        }
    }
}
