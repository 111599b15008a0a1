package com.alnoro.jallator.workflow.pages.shoppingcart;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.info.UserSession;
import com.alnoro.jallator.workflow.pages.orderconfirm.OrderConfirmActivity;
import com.alnoro.jallator.workflow.pages.payment.BasePaymentActivity;
import com.alnoro.jallator.workflow.pages.payment.checkout.CheckoutFactory;
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager;
import com.alnoro.jallator.workflow.pages.upsell.mydeals.UpsellFlowManager;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.fpnl.R;
import com.zalrolix.screens.mydeals.upsell.ProductType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The prints cart: one row per print size with the number of prints ordered in it. The intent's
 * action, when given, is the order's shipping method. Checkout prices the cart on the server and
 * goes on to payment (UpsellFlowManager.proceedToPayment); a cart that costs nothing is ordered from
 * here without a payment (submitFreeOrder), and the placed order is then confirmed.
 */
public class ShoppingCartActivity extends BasePaymentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopping_cart);
        setTitle(R.string.TXT_CART_TITLE);
        String shippingMethod = getIntent().getAction();
        if (!TextUtils.isEmpty(shippingMethod)) {
            Cart.getInstance().setShippingMethod(shippingMethod);
        }
        LinearLayout rows = findViewById(R.id.cart_rows);
        for (String size : Cart.getSupportedSizes()) {
            int count = 0;
            for (Cart.CartItem item : Cart.getInstance().getItems()) {
                count += item.getCount(size);
            }
            if (count > 0) {
                TextView row = new TextView(this);
                row.setPadding(0, 8, 0, 8);
                row.setText(getResources().getQuantityString(R.plurals.TXT_CART_ROW, count, size, count));
                rows.addView(row);
            }
        }
        findViewById(R.id.cart_checkout).setOnClickListener(v -> checkout(CheckoutFactory.CheckoutType.PRECHECK));
    }

    /** The priced cart (an answer without an order) goes on to payment; a placed order is confirmed. */
    @Override
    public void onCheckoutSuccess(JSONObject result, PaymentMethod paymentMethod) {
        if (result.has("order_id")) {
            super.onCheckoutSuccess(result, paymentMethod);
            return;
        }
        hideProgress();
        CartSummary summary = new CartSummary();
        try {
            CartSummary.convertPayResponseToOrderInfo(result, summary);
        } catch (JSONException e) {
            showPaymentError(result);
            return;
        }
        Cart.getInstance().setOrderTotal(summary.total);
        Cart.getInstance().setChargeTotal(summary.total);
        UpsellFlowManager.getInstance().proceedToPayment(this, this, summary);
    }

    /** Orders the prints cart without a payment (its total is nothing). */
    public void submitFreeOrder() {
        checkout(CheckoutFactory.CheckoutType.NORMAL);
    }

    /** Sends the prints cart to the backend without a payment. */
    private void checkout(CheckoutFactory.CheckoutType type) {
        showProgress();
        CheckoutFactory.getCheckoutFactory(type).start(this,
                UpsellManager.getInstance().getServerPaymentNonce(), "", UpsellManager.getInstance().getUpsellSessionId(),
                UserSession.getRechargeAgreementId(), false, null, null, UserSession.isPolicyAccepted(),
                ProductType.NORMAL_PRINT, null, isRememberCardChecked(), false);
    }

    /** The order is kept with the session's orders (its id: the placed order id) and confirmed. */
    @Override
    public void handleOrderResult(JSONObject result, String placedOrderId) {
        super.handleOrderResult(result, placedOrderId);
        CartSummary summary = new CartSummary();
        try {
            CartSummary.convertPayResponseToOrderInfo(result, summary);
        } catch (JSONException e) {
            summary.orderId = placedOrderId;
        }
        Cart.OrderRecord order = new Cart.OrderRecord();
        order.setOrderId(placedOrderId);
        order.setPaymentType("free");
        order.setSummary(summary);
        Cart.getInstance().addOrder(order);
        OrderConfirmActivity.actionStart(this, placedOrderId, summary, Cart.getInstance().getShippingMethod(), null, null, false, 0);
        finish();
    }
}
