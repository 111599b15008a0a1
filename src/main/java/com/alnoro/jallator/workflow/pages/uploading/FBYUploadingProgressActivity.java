/*
 * Polls the shared Cart's uploaded and to-upload counts on the main thread every POLL_MS and
 * updates the counter text until the uploads have caught up. It then opens ShoppingCartActivity.
 * Each showProgress call reschedules itself, and onDestroy removes the pending poll so none runs
 * after the activity is gone.
 */
package com.alnoro.jallator.workflow.pages.uploading;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartActivity;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.zalrolix.fpnl.R;

/**
 * Shows the cart's photos being uploaded (CartNetworkController), how many of them are on the
 * server, then goes on to the cart with the caller's jumpParam.
 */
public class FBYUploadingProgressActivity extends BaseActivity {

    private static final long POLL_MS = 200;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept in a field so removeCallbacks in onDestroy cancels the same Runnable that postDelayed
     * scheduled.
     */
    private final Runnable poll = this::showProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploading);
        // The first check runs at once: with nothing to upload (0 of 0) the cart opens before the
        // counter is ever shown.
        showProgress();
    }

    private void showProgress() {
        int total = Cart.getInstance().getItemsToUpload().size();
        int uploaded = Cart.getInstance().getUploadedItems().size();
        // Using >= also covers more uploaded items than listed ones, which still ends the polling.
        if (uploaded >= total) {
            proceedToCart();
            return;
        }
        ((TextView) findViewById(R.id.uploading_count)).setText(getString(R.string.TXT_UPLOADING_COUNT, uploaded, total));
        // Each call posts at most one further poll, so only one is ever pending.
        handler.postDelayed(poll, POLL_MS);
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(poll);
        super.onDestroy();
    }

    private void proceedToCart() {
        Intent intent = new Intent(this, ShoppingCartActivity.class);
        // The caller's jumpParam bundle is passed on only when it was given.
        Bundle jumpParam = getIntent().getBundleExtra("jumpParam");
        if (jumpParam != null) {
            intent.putExtra("jumpParam", jumpParam);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
        // Finishing keeps this screen out of the back stack, so Back from the cart does not return
        // to it.
        finish();
    }
}
