package com.alnoro.jallator.workflow.pages.payment;

import android.app.ProgressDialog;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.jallator.AppConfig;
import com.alnoro.jallator.info.UserSession;
import com.alnoro.jallator.workflow.pages.payment.checkout.CheckoutFactory.CheckoutType;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary;
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.zalrolix.fpnl.R;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.screens.mydeals.upsell.ProductType;

import org.json.JSONObject;

import java.util.Observable;
import java.util.Observer;

/**
 * Base of the payment screens: what is paid for (product, order, summary), the checkout step,
 * and the handling of the checkout's answers (progress, errors, the placed order).
 */
public abstract class BasePaymentActivity extends BaseActivity implements CheckoutListener, Observer {

    protected CheckoutType checkoutWay;
    protected ProductType product;
    protected boolean fromMyDeals;
    /** The order an upsell adds to ("INTENT_PARAM_ORDER_ID"). */
    protected String orderId;
    protected PaymentMethod payMethod;
    protected CartSummary orderSummary;
    /** The last order answer. */
    protected JSONObject orderInfo;
    protected boolean proceededAsNewOrder;

    private ProgressDialog progressDialog;

    public void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.TXT_PAYMENT_PROCESSING));
            progressDialog.setCancelable(false);
        }
        progressDialog.show();
    }

    public void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    public boolean isRememberCardChecked() {
        return UserSession.getRememberForUser();
    }

    /**
     * A card number as the server takes it: digits and the mask's stars only; null for none.
     */
    public String formatCardNumber(String cardNumber) {
        String number = cardNumber == null ? "" : cardNumber.replaceAll("[^0-9*]", "");
        return number.isEmpty() ? null : number;
    }

    /**
     * The server's message (or the generic one) in a dialog that only OK closes.
     */
    public void showPaymentError(JSONObject result) {
        hideProgress();
        String message = result == null ? "" : result.optString("message");
        new AlertDialog.Builder(this)
                .setTitle(R.string.DLG_TITLE_PAYMENT_FAILED)
                .setMessage(TextUtils.isEmpty(message) ? AppConfig.getString(R.string.DLG_TEXT_NETWORK_ERROR_PAYMENT) : message)
                .setPositiveButton(R.string.TXT_OK, null)
                .setCancelable(false)
                .show();
    }

    public void handleCardDeclined(JSONObject result) {
        try {
            result.put("message", getString(R.string.TXT_PAYMENT_CARD_DECLINED));
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        }
        showPaymentError(result);
    }

    /** Keeps the customer info that came with an order's answer. */
    public void applyCustomerInfo(JSONObject result) {
        UserSession.updateDirectly(result.optJSONObject("customerInfo"));
    }

    public void processOrderResult(JSONObject result, PaymentMethod paymentMethod) {
        handleOrderResult(result, result.optString("order_id"));
    }

    /**
     * The order is placed: it becomes the one upsells add to.
     */
    public void handleOrderResult(JSONObject result, String placedOrderId) {
        hideProgress();
        orderInfo = result;
        applyCustomerInfo(result);
        // The upsell's own order comes without an id of its own: the answer names it.
        UpsellManager.getInstance().setUpsellReference(TextUtils.isEmpty(placedOrderId) ? result.optString("order_id") : placedOrderId);
        if (payMethod != null) { // a free order names none: the last known method stays
            UpsellManager.getInstance().setPaymentMethod(payMethod);
        }
    }

    /** The deals on offer after the checkout (the MyDeals list). */
    public void showPostCheckoutDeals() {
        com.zalrolix.screens.mydeals.upsell.UpsellManager.getInstance().startPostUpsellFlow(this);
    }

    /**
     * Back to the cart, to check out what it holds; clearTop drops the screens above the cart.
     */
    public void proceedWithCart(boolean clearTop) {
        android.content.Intent intent = new android.content.Intent(this,
                com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartActivity.class);
        if (clearTop) {
            intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        startActivity(intent);
        finish();
    }

    /**
     * The payment is made on the payment provider's page: the app keeps no payment to check on
     * the device.
     */
    public boolean isPaymentUrl() {
        return TextUtils.isEmpty(UpsellManager.getInstance().getServerPaymentNonce());
    }

    /** The cart's photos go to the server while the upload screen shows it. */
    protected void openUploadProgress() {
        com.alnoro.jallator.utilities.networking.CartNetworkController.sharedController().startUpload();
        startActivity(new android.content.Intent(this,
                com.alnoro.jallator.workflow.pages.uploading.FBYUploadingProgressActivity.class));
        finish();
    }

    /** A stored card's payment token is ready to pay with. */
    public void onPaymentToken(String token) {
    }

    @Override
    public void showLoading() {
        showProgress();
    }

    @Override
    public void hideLoading() {
        hideProgress();
    }

    @Override
    public void onCheckoutStarted() {
        showProgress();
    }

    @Override
    public void onPreCheckoutStarted() {
        showProgress();
    }

    @Override
    public void onCheckoutSuccess(JSONObject result, PaymentMethod paymentMethod) {
        processOrderResult(result, paymentMethod);
    }

    /** Error 23: the card was declined. */
    @Override
    public void onCheckoutFailed(JSONObject error) {
        if (error.optInt("error", -1) == 23) {
            handleCardDeclined(error);
        } else {
            showPaymentError(error);
        }
    }

    @Override
    public void onCheckoutFailure(JSONObject error) {
        onCheckoutFailed(error);
    }

    /** An answer that placed no order; null when none came. */
    @Override
    public void onCheckoutResponse(JSONObject result) {
        if (result == null) {
            showPaymentError(null);
        } else {
            onCheckoutFailed(result);
        }
    }

    @Override
    public void onRequestFailed() {
        hideProgress();
    }

    @Override
    public void resetCheckoutState() {
        hideProgress();
    }

    @Override
    public void onCheckoutStopped() {
        hideProgress();
    }

    @Override
    public void update(Observable observable, Object data) {
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }
}
