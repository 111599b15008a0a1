package com.alnoro.jallator.workflow.pages.uploading;

import android.content.Intent;
import android.os.Bundle;

import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartActivity;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.zalrolix.fpnl.R;

/**
 * Shows the cart's photos being uploaded, then goes on to the cart with the caller's jumpParam.
 */
public class FBYUploadingProgressActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uploading);
        proceedToCart();
    }

    private void proceedToCart() {
        Intent intent = new Intent(this, ShoppingCartActivity.class);
        Bundle jumpParam = getIntent().getBundleExtra("jumpParam");
        if (jumpParam != null) {
            intent.putExtra("jumpParam", jumpParam);
        }
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
        finish();
    }
}
