package com.alnoro.jallator.workflow.pages.upsell;

import android.os.Bundle;
import android.widget.TextView;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary;
import com.alnoro.wrenda.commonlibrary.region.RegionPricing;
import com.zalrolix.fpnl.R;
import com.zalrolix.screens.mydeals.upsell.ProductFactory;

import org.json.JSONObject;

/**
 * The upsell's payment step, where an upsell goes once its product is ready (UpsellRouter): it
 * shows the upsell's items in the cart and their total; its button pays for the upsell product the
 * way the order allows (the kept card, a 3-D Secure check, or the server's price for a new order)
 * and routes on the answer. The step may send the user to this screen again (its "target upsell
 * screen"), so it pays only when asked.
 */
public class UpsellPaymentActivity extends BaseUpsellPaymentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upsell_payment);
        StringBuilder items = new StringBuilder();
        double total = 0;
        for (Cart.CartItem item : Cart.getInstance().getItems(product)) {
            ProductFactory.ProductInfo info = ProductFactory.getInstance().getProductInfo(item.getProductName());
            items.append(info == null ? item.getProductName() : info.getText()).append('\n');
            total += item.getPrice();
        }
        orderSummary = new CartSummary(); // the amount a 3-D Secure check verifies
        orderSummary.total = total;
        ((TextView) findViewById(R.id.upsell_payment_items)).setText(items.toString().trim());
        ((TextView) findViewById(R.id.upsell_payment_total)).setText(getString(R.string.TXT_PAYMENT_TOTAL, RegionPricing.getRegionPrice((float) total)));
        findViewById(R.id.upsell_payment_pay).setOnClickListener(v -> proceedToCheckout(null));
    }

    /**
     * An answer that placed no order is a payment result: the payment screen opens for the total
     * the server named when a payment is needed (error 12).
     */
    @Override
    public void onCheckoutResponse(JSONObject result) {
        if (result == null) {
            super.onCheckoutResponse(null);
            return;
        }
        Cart.getInstance().setChargeTotal(result.optDouble("total", 0));
        onPaymentResult(result);
    }
}
