package com.alnoro.jallator.workflow.pages.upsell;

import android.os.Bundle;

import com.zalrolix.fpnl.R;

/**
 * The upsell's payment step, where an upsell goes once its product is ready (UpsellRouter): its
 * button pays for the upsell product the way the order allows (the kept card, a 3-D Secure check,
 * or the server's price for a new order) and routes on the answer. The step may send the user to
 * this screen again (its "target upsell screen"), so it pays only when asked.
 */
public class UpsellPaymentActivity extends BaseUpsellPaymentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upsell_payment);
        findViewById(R.id.upsell_payment_pay).setOnClickListener(v -> proceedToCheckout(null));
    }
}
