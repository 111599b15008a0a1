package com.alnoro.jallator.workflow.pages.upsell;

import android.os.Bundle;

import com.zalrolix.fpnl.R;

/**
 * The upsell's payment step: it pays for the upsell product the way the order allows (the kept
 * card, a 3-D Secure check, or the server's price for a new order) and routes on the answer.
 */
public class UpsellPaymentActivity extends BaseUpsellPaymentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upsell_payment);
        proceedToCheckout(null);
    }
}
