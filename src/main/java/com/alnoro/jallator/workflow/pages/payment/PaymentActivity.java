/*
 * Collects what is paid for, lets the user pick a way to pay, turns the pick into a Braintree
 * nonce, hands that nonce to a checkout, and then routes the placed order. onCreate fills the base
 * class's fields from the extras and wires one button per method. Each button sets payMethod,
 * shows the progress dialog and starts a PaymentFlow request priced by amount(). PaymentFlow calls
 * back onSuccess or onError. onSuccess runs checkoutWith, whose checkout reports to the base
 * class's CheckoutListener methods. On success these end in handleOrderResult, which records the
 * order, opens the next screen and finishes this one.
 */
package com.alnoro.jallator.workflow.pages.payment;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.info.UserSession;
import com.alnoro.jallator.workflow.pages.holidaycard.finallize.FPHolidayCardConfirmActivity;
import com.alnoro.jallator.workflow.pages.orderconfirm.OrderConfirmActivity;
import com.alnoro.jallator.workflow.pages.payment.checkout.CheckoutFactory;
import com.alnoro.jallator.workflow.pages.payment.checkout.CheckoutFactory.CheckoutType;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary;
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager;
import com.alnoro.jallator.workflow.pages.upsell.UpsellStage;
import com.alnoro.jallator.workflow.pages.upsell.ink_stamp.finallize.FPSelfInkOrderConfirmActivity;
import com.alnoro.jallator.workflow.pages.upsell.mydeals.UpsellFlowManager;
import com.alnoro.wrenda.commonlibrary.region.CountryChecks;
import com.alnoro.wrenda.commonlibrary.region.RegionPricing;
import com.braintreepayments.api.PaymentMethodNonce;
import com.zalrolix.MyDealsUpsellHelper;
import com.zalrolix.fpnl.R;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.pay.braintree.PaymentAmount;
import com.zalrolix.pay.braintree.PaymentFlow;
import com.zalrolix.pay.braintree.PaymentListener;
import com.zalrolix.pay.card.CardInput;
import com.zalrolix.pay.googlepay.GooglePayData;
import com.zalrolix.pay.localpayment.LocalPaymentInput;
import com.zalrolix.pay.paypal.PayPalInput;
import com.zalrolix.pay.samsungpay.SamsungPayInput;
import com.zalrolix.screens.mydeals.upsell.ProductType;

import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * The payment screen the carts open: the total, and paying it by card, PayPal, Google Pay,
 * Samsung Pay or the country's bank payment (iDEAL, Bancontact, Przelewy24, Sofort) through
 * Braintree; the nonce goes out with the checkout the extras name (INTENT_PARAM_CHECKOUT_WAY). A free order is placed without a payment. Extras: "OrderSummary"
 * (its total) or INTENT_PARAM_HOLIDAY_CARD_PRICE (else the cart's charge total), INTENT_PARAM_PRODUCT, INTENT_PARAM_ORDER_ID,
 * INTENT_PARAM_FROM_MYDEALS, INTENT_PARAM_HAS_PROCEED_AS_NEW_ORDER, "PayMethod".
 */
public class PaymentActivity extends BasePaymentActivity implements PaymentListener, PromoCodeHost {

    private PaymentFlow paymentFlow;
    private double total;
    private TextView statusView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);
        setTitle(R.string.TXT_PAYMENT_TITLE);
        Intent intent = getIntent();
        orderSummary = (CartSummary) intent.getSerializableExtra("OrderSummary");
        Object price = intent.getExtras() == null ? null : intent.getExtras().get("INTENT_PARAM_HOLIDAY_CARD_PRICE");
        // The total's sources in order: the summary's total; else the holiday-card price, but only
        // if it is a Number (an Integer 25 gives 25.0, a String is ignored); else the cart's
        // charge total.
        total = orderSummary != null ? orderSummary.total : price instanceof Number ? ((Number) price).doubleValue()
                : Cart.getInstance().getChargeTotal();
        product = (ProductType) intent.getSerializableExtra("INTENT_PARAM_PRODUCT");
        checkoutWay = (CheckoutType) intent.getSerializableExtra("INTENT_PARAM_CHECKOUT_WAY");
        // Without the extra, the checkout falls back to the normal one.
        if (checkoutWay == null) {
            checkoutWay = CheckoutType.NORMAL;
        }
        orderId = intent.getStringExtra("INTENT_PARAM_ORDER_ID");
        fromMyDeals = intent.getBooleanExtra("INTENT_PARAM_FROM_MYDEALS", false);
        proceededAsNewOrder = intent.getBooleanExtra("INTENT_PARAM_HAS_PROCEED_AS_NEW_ORDER", false);
        // Kept as given until a paid button replaces it, so a free order is recorded with this
        // method, or with none.
        payMethod = (PaymentMethod) intent.getSerializableExtra("PayMethod");
        paymentFlow = new PaymentFlow(this, this);

        statusView = findViewById(R.id.payment_status);
        ((TextView) findViewById(R.id.payment_total)).setText(getString(R.string.TXT_PAYMENT_TOTAL, RegionPricing.getRegionPrice((float) total)));
        showPromoCode(Cart.getInstance().getPromoCode());
        if (isFreeOrder()) {
            ((TextView) findViewById(R.id.payment_pay_card)).setText(R.string.TXT_PAY_FREE_ORDER);
        }
        findViewById(R.id.payment_pay_card).setOnClickListener(v -> payByCard());
        findViewById(R.id.payment_pay_paypal).setOnClickListener(v -> pay(PaymentMethod.PAYPAL, new PayPalInput()));
        findViewById(R.id.payment_pay_google).setOnClickListener(v -> payWhenReady(PaymentMethod.GOOGLE_PAY, new GooglePayData()));
        // Built once here, so the cart id is read when the screen opens, not when the button is
        // pressed.
        SamsungPayInput samsungPay = new SamsungPayInput();
        samsungPay.setOrderNumber(Cart.getInstance().getCartId());
        samsungPay.setMerchantCountryCode(RegionPricing.getCurrentLocale().getCountry());
        findViewById(R.id.payment_pay_samsung).setOnClickListener(v -> payWhenReady(PaymentMethod.SAMSUNG_PAY, samsungPay));
        PaymentMethod local = localMethod();
        TextView localButton = findViewById(R.id.payment_pay_local);
        if (local == null) {
            localButton.setVisibility(android.view.View.GONE);
        } else {
            // Any method other than iDEAL, Bancontact and Przelewy24 gets the Sofort label;
            // localMethod() can only return SOFORT_BRAIN_TREE here.
            localButton.setText(local == PaymentMethod.IDEAL ? R.string.TXT_PAY_IDEAL : local == PaymentMethod.BANCONTACT
                    ? R.string.TXT_PAY_BANCONTACT : local == PaymentMethod.P24 ? R.string.TXT_PAY_P24 : R.string.TXT_PAY_SOFORT);
            localButton.setOnClickListener(v -> payLocally(local));
        }
        findViewById(R.id.payment_promo_button).setOnClickListener(v -> showPromoCodeDialog());
    }

    /** A total below a tenth of a cent is nothing to pay. */
    private boolean isFreeOrder() {
        // For example, 0.0009 counts as free and 0.001 does not.
        return total < 0.001;
    }

    /**
     * Returns the same input so callers can chain it. BigDecimal.valueOf uses the double's
     * shortest decimal form, so 19.99 goes out as 19.99. The currency is that of the current
     * locale's country.
     */
    private <T extends PaymentAmount> T amount(T input) {
        input.setAmount(BigDecimal.valueOf(total));
        input.setCurrency(Currency.getInstance(RegionPricing.getCurrentLocale()).getCurrencyCode());
        return input;
    }

    private void payByCard() {
        // A free order skips Braintree: it goes straight to the checkout with no nonce, which is
        // sent as an empty string.
        if (isFreeOrder()) {
            showProgress();
            checkoutWith(null);
            return;
        }
        CardInput card = new CardInput();
        // The fields' raw text is passed on; this screen neither trims nor checks it.
        card.setNumber(((EditText) findViewById(R.id.payment_card_number)).getText().toString());
        card.setExpirationDate(((EditText) findViewById(R.id.payment_card_expiry)).getText().toString());
        card.setCvv(((EditText) findViewById(R.id.payment_card_cvv)).getText().toString());
        pay(PaymentMethod.CREDIT_CARD, card);
    }

    private void pay(PaymentMethod method, PaymentAmount request) {
        // Set before the request, so the order record and the upsell manager later see the method
        // actually used.
        payMethod = method;
        showProgress();
        paymentFlow.startRequest(amount(request));
    }

    /** Google Pay and Samsung Pay ask first whether the device can pay with them. */
    private void payWhenReady(PaymentMethod method, PaymentAmount request) {
        // Progress shows while readiness is checked. On ready, pay() shows the same dialog again,
        // which is harmless because the base class reuses one ProgressDialog.
        showProgress();
        paymentFlow.startPayment(method, (ready, error) -> {
            if (ready) {
                pay(method, request);
            } else {
                hideProgress();
                showStatus(getString(R.string.TXT_PAYMENT_NOT_AVAILABLE, method == PaymentMethod.GOOGLE_PAY
                        ? getString(R.string.TXT_PAY_GOOGLE_PAY) : getString(R.string.TXT_PAY_SAMSUNG_PAY)));
            }
        });
    }

    /**
     * The bank payment of the country the app runs as, where the local payments have one: iDEAL
     * (NL), Bancontact (BE), Przelewy24 (PL), Sofort (DE, AT); null elsewhere.
     */
    private static PaymentMethod localMethod() {
        // NL is checked first, then BE, PL, and DE or AT; the first match wins.
        return CountryChecks.isNL() ? PaymentMethod.IDEAL : CountryChecks.isBE() ? PaymentMethod.BANCONTACT
                : CountryChecks.isPL() ? PaymentMethod.P24
                : CountryChecks.isDE() || CountryChecks.isAT() ? PaymentMethod.SOFORT_BRAIN_TREE : null;
    }

    /** A bank payment: it is started, then approved at the bank; its nonce comes back on resume. */
    private void payLocally(PaymentMethod method) {
        payMethod = method;
        LocalPaymentInput input = amount(new LocalPaymentInput());
        input.setPaymentType(method);
        showProgress();
        // The callback ignores the payment id and only resumes the flow; the nonce arrives later
        // through onSuccess.
        paymentFlow.startCustomPayment(input, paymentId -> paymentFlow.resumePayment());
    }

    private void checkoutWith(PaymentMethodNonce nonce) {
        // The free path and the nonce path share this call; only the nonce string and object
        // differ. orderId is null unless the extras named an order to add to.
        CheckoutFactory.getCheckoutFactory(checkoutWay).start(this, UpsellManager.getInstance().getServerPaymentNonce(),
                nonce == null ? "" : nonce.getString(), UpsellManager.getInstance().getUpsellSessionId(),
                UserSession.getRechargeAgreementId(), false, orderId, nonce, UserSession.isPolicyAccepted(), product,
                payMethod, isRememberCardChecked(), false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwarding is needed so a payment approved outside the app, such as a bank payment, can
        // finish when the user returns.
        paymentFlow.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Lets PaymentFlow pick up the results of the payment screens it opened.
        paymentFlow.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(PaymentMethodNonce paymentMethodNonce) {
        // Progress stays up; the checkout's listener callbacks take it down.
        checkoutWith(paymentMethodNonce);
    }

    @Override
    public void onError(Exception error) {
        hideProgress();
        showStatus(error.getMessage());
    }

    @Override
    public boolean isRememberCardChecked() {
        // Reads the on-screen checkbox in place of the stored user setting the base class uses.
        return ((CheckBox) findViewById(R.id.payment_remember_card)).isChecked();
    }

    @Override
    public void showPaymentError(JSONObject result) {
        // The error shows both in the base class's dialog and in the status line, which falls back
        // to the failure title when the answer has no message.
        super.showPaymentError(result);
        showStatus(result == null || result.optString("message").isEmpty()
                ? getString(R.string.DLG_TITLE_PAYMENT_FAILED) : result.optString("message"));
    }

    @Override
    public void handleOrderResult(JSONObject result, String placedOrderId) {
        // The base class hides progress, keeps the answer and customer info, and sets the upsell
        // reference and method.
        super.handleOrderResult(result, placedOrderId);
        if (orderSummary == null) {
            // opened without a summary: the confirmation shows the total the answer charged
            orderSummary = new CartSummary();
            // For example, an answer without "total" keeps the total this screen showed.
            orderSummary.total = result.optDouble("total", total);
        }
        // Shows placedOrderId as given; only the base class's upsell reference falls back to the
        // answer's "order_id".
        showStatus(getString(R.string.TXT_PAYMENT_ORDER_PLACED, placedOrderId));
        Cart.OrderRecord order = new Cart.OrderRecord();
        order.setOrderId(placedOrderId);
        order.setSummary(orderSummary);
        order.setPaymentType(payMethod == null ? "" : payMethod.name());
        // Added before routing, so confirmOnOwnPage's page index counts this order.
        Cart.getInstance().addOrder(order);
        // An answer that offers a loaded deal ("products") shows it first; its flow goes on to the
        // order's confirmation.
        if (MyDealsUpsellHelper.getInstance().hasUpsellFromJson(result)) {
            UpsellFlowManager.getInstance().handlePostPcuUpsell(this, result, UpsellStage.AFTER_CHECKOUT);
        } else if (product == ProductType.HOLIDAY_CARD || product == ProductType.STAMP) {
            confirmOnOwnPage(order, result);
        } else {
            OrderConfirmActivity.actionStart(this, placedOrderId, orderSummary);
        }
        // Each branch has opened its next screen, so this screen always closes.
        finish();
    }

    /**
     * A holiday-card or stamp order is kept as MyDeals' orders are (its answer, naming its
     * product) and confirmed on its product's page, the last of the session's orders.
     */
    private void confirmOnOwnPage(Cart.OrderRecord order, JSONObject result) {
        try {
            // put changes the answer itself, and the record's order id becomes the whole answer as
            // JSON text. A JSONException is turned into an unchecked exception.
            order.setOrderId(result.put("product", product.name()).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // For example, with three orders recorded, the page is 2, the one just added.
        int page = Cart.getInstance().getOrders().size() - 1;
        if (product == ProductType.HOLIDAY_CARD) {
            FPHolidayCardConfirmActivity.actionStart(this, order, page);
        } else {
            // The stamp page gets the JSON text stored as the order id.
            FPSelfInkOrderConfirmActivity.actionStart(this, order.getOrderId(), page);
        }
    }

    private void showStatus(String status) {
        statusView.setText(status);
    }

    private void showPromoCode(String promoCode) {
        ((TextView) findViewById(R.id.payment_promo_code)).setText(promoCode == null || promoCode.isEmpty()
                ? "" : getString(R.string.TXT_PROMO_CODE_APPLIED, promoCode));
    }

    @Override
    public void showPromoCodeDialog() {
        PromoCodeDialog dialog = new PromoCodeDialog();
        dialog.listener = this;
        Bundle arguments = new Bundle();
        // True only for a code with non-blank text; a code of only spaces counts as none.
        arguments.putBoolean("hasPromoCode", !Cart.getInstance().getPromoCode().trim().isEmpty());
        dialog.setArguments(arguments);
        dialog.show(getSupportFragmentManager(), "PromoCodeDialog");
    }

    @Override
    public void onPromoCodeChanged(String promoCode) {
        showPromoCode(promoCode);
    }
}
