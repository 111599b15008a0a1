package com.alnoro.jallator.workflow.pages.upsell;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.alnoro.jallator.workflow.pages.orderconfirm.OrderConfirmActivity;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary;
import com.zalrolix.MyDealsCallbacks;
import com.zalrolix.fpnl.R;

import org.json.JSONObject;

/**
 * The offer shown right after an order (a gift box for it): the offer's picture as on the
 * holiday-card intro, but "Add to my
 * order" goes on to the deals flow's checkout, "No thanks" to the order's confirmation (its
 * payment answer comes as "orderInfo", with its "ShippingMethod").
 */
public class FPUpsellActivity extends FPFullScreenImageActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Button add = findViewById(R.id.full_screen_continue);
        add.setText(R.string.TXT_ADD_TO_ORDER);
        add.setOnClickListener(v -> MyDealsCallbacks.myDealsCheckOut(false));
        View noThanks = findViewById(R.id.full_screen_no_thanks);
        noThanks.setVisibility(View.VISIBLE);
        noThanks.setOnClickListener(v -> {
            String orderInfo = getIntent().getStringExtra("orderInfo");
            CartSummary summary = new CartSummary();
            try {
                CartSummary.convertPayResponseToOrderInfo(new JSONObject(orderInfo), summary);
            } catch (Exception e) {
                e.printStackTrace();
            }
            OrderConfirmActivity.actionStart(this, summary.orderId, summary,
                    getIntent().getStringExtra("ShippingMethod"), null, null, false, 0);
            finish();
        });
    }
}
