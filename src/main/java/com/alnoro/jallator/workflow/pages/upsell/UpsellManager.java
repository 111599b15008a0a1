package com.alnoro.jallator.workflow.pages.upsell;

import android.app.Activity;
import android.text.TextUtils;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.info.UserSession;
import com.alnoro.jallator.workflow.pages.payment.CheckoutListener;
import com.alnoro.jallator.workflow.pages.payment.checkout.CheckoutFactory;
import com.zalrolix.common.MDCart;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.screens.mydeals.upsell.DeeplinkChecker;
import com.zalrolix.screens.mydeals.upsell.OrderType;
import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.ProductType;

import org.json.JSONObject;

/**
 * The upsell flow the user is in: where it started and at which stage, the order it adds to and
 * how that order was paid (the payment the server keeps for paying again), and the upsell order
 * itself (startUpsell).
 */
public class UpsellManager {

    /**
     * The payment screens of an upsell hear the upsell order's progress through this.
     */
    public interface UpsellListener {
        void onPaymentResult(JSONObject result);

        void openPaymentScreen();

        void onPaymentStarted();

        void onExecuteResult(JSONObject result);

        void onOrderResult(JSONObject result, String orderId);

        void onProceedAsNewOrder();

        void resetCheckoutWay();

        void onPaymentMethodChanged(JSONObject result, PaymentMethod paymentMethod);

        void onPaymentSkipped(JSONObject result);

        void onPaymentCancelled();

        void onPaymentFinished();
    }

    /** The upsell order sent by startUpsell: onStart, then its answer (null when none came). */
    public interface ResultCallback {
        void onResult(JSONObject result);

        void onStart();
    }

    /** The A/B variation of the deals after checkout; B keeps the per-product flow first. */
    public enum Variation {
        VARIATION_A,
        VARIATION_B
    }

    private static final UpsellManager instance = new UpsellManager();

    private String drawerModule;

    public static UpsellManager getInstance() {
        return instance;
    }

    /**
     * The drawer entry that started the current upsell flow, or null when it did not start from
     * the drawer.
     */
    public String getDrawerModule() {
        return drawerModule;
    }

    /** The payment the server keeps for paying again (its "3ds_nonce" after an order). */
    private String serverPaymentNonce = "";
    /** The nonce of the payment being made on this device. */
    private String clientPaymentNonce = "";
    /** The server payment nonce that expired (an upsell started before it was replaced). */
    private String expiredServerNonce = "";
    private boolean liabilityShifted;
    private String lastAgreementId = "";
    private PaymentMethod paymentMethod = PaymentMethod.CREDIT_CARD;
    private boolean asNewOrder;
    private UpsellStage stage;
    private ResultCallback callback;

    public String getServerPaymentNonce() {
        return serverPaymentNonce;
    }

    public String getUpsellCartId() {
        return getServerPaymentNonce();
    }

    public void setThreeDsNonce(String nonce) {
        setServerPaymentNonce(nonce);
    }

    public void setThreeDSecureNonce(String nonce) {
        setServerPaymentNonce(nonce);
    }

    public void setServerPaymentNonce(String nonce) {
        serverPaymentNonce = nonce == null ? "" : nonce;
    }

    public void setStoredNonce(String nonce) {
        setClientPaymentNonce(nonce);
    }

    public void setCheckoutNonce(String nonce) {
        setClientPaymentNonce(nonce);
    }

    public void setClientPaymentNonce(String nonce) {
        clientPaymentNonce = nonce == null ? "" : nonce;
    }

    /** An order went through: the nonces it used are spent. */
    public void clearUpsellNonces() {
        expiredServerNonce = serverPaymentNonce;
        clientPaymentNonce = "";
        liabilityShifted = false;
    }

    public void resetNonceState() {
        clearUpsellNonces();
    }

    public void resetUpsellState() {
        clearUpsellNonces();
    }

    public String getUpsellSessionId() {
        return expiredServerNonce;
    }

    /** The last order's card passed 3-D Secure: the bank, not the shop, carries a fraud loss. */
    public void setLiabilityShifted(boolean shifted) {
        liabilityShifted = shifted;
    }

    public void setLastAgreementId(String agreementId) {
        lastAgreementId = agreementId;
    }

    /**
     * The session whose verified (3-D Secure) nonce the server holds: the last recharge agreement.
     */
    public String getThreeDSecureSessionId() {
        return lastAgreementId;
    }

    /**
     * The kept payment needs no new check on the device: it passed 3-D Secure with the last order.
     */
    public boolean shouldLookupThreeDSecure(String serverNonce) {
        return !TextUtils.isEmpty(serverNonce) && liabilityShifted;
    }

    public boolean isThreeDSecureRequired() {
        return !liabilityShifted;
    }

    /**
     * The order an upsell adds to: the last order placed, null before one. One state with the
     * MyDeals upsell manager's, so the drawer's deals, which add to no order, clear it.
     */
    public String getUpsellReference() {
        return com.zalrolix.screens.mydeals.upsell.UpsellManager.getInstance().getOrderNumber();
    }

    public String getSourceActivity() {
        return getUpsellReference();
    }

    public String getOriginalOrderId() {
        return getUpsellReference();
    }

    /** An order was placed with that payment method: upsells add to it. */
    public void setUpsellReference(String orderId) {
        com.zalrolix.screens.mydeals.upsell.UpsellManager.getInstance().setReference(orderId);
    }

    public PaymentMethod getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(PaymentMethod method) {
        paymentMethod = method;
    }

    /** An upsell pays again with the payment the server kept from the last order. */
    public boolean isPayAgain() {
        return !serverPaymentNonce.isEmpty();
    }

    /** There is a placed order the upsell follows. */
    public boolean hasPendingOrder() {
        return getUpsellReference() != null;
    }

    /**
     * How the upsell is paid: as an order of its own once it was turned into a new order, else
     * with the order being placed.
     */
    public OrderType getOrderType() {
        return asNewOrder ? OrderType.NEW_ORDER : OrderType.NORMAL_ORDER;
    }

    public void setAsNewOrder(boolean newOrder) {
        asNewOrder = newOrder;
    }

    /** The upsell's own checkout step is skipped: it goes with the new order's checkout. */
    public void setBypassCheckout(boolean bypass) {
        asNewOrder = asNewOrder || bypass;
    }

    public Variation getVariation() {
        return Variation.VARIATION_A;
    }

    /** Where the flow started: one state with the MyDeals upsell manager's. */
    public DeeplinkChecker getSource() {
        return com.zalrolix.screens.mydeals.upsell.UpsellManager.getInstance().getSource();
    }

    public DeeplinkChecker getSourceInfo() {
        return getSource();
    }

    public void setSource(DeeplinkChecker source) {
        com.zalrolix.screens.mydeals.upsell.UpsellManager.getInstance().setSource(source);
    }

    public void setStage(UpsellStage stage) {
        this.stage = stage;
    }

    public void setCurrentUpsell(ProductType productType, ProductFactory.UpsellItem item) {
        com.zalrolix.screens.mydeals.upsell.UpsellManager.getInstance().setCurrentUpsell(item);
    }

    /** The tag under which the session keeps a product's upsell items. */
    public String getProductTag(ProductType productType) {
        return "upsell_" + productType.name().toLowerCase(java.util.Locale.US);
    }

    /** The upsell product's design is confirmed: it is in the MyDeals cart. */
    public boolean isProductConfirmed(ProductType productType) {
        return productType != null && !MDCart.getInstance().getItems().isEmpty();
    }

    /** Deals are offered after the checkout: the MyDeals list has any. */
    public boolean hasPostCheckoutDeals() {
        return com.zalrolix.screens.mydeals.upsell.UpsellManager.getInstance().isUpsellLoaded();
    }

    public void setCallback(ResultCallback callback) {
        this.callback = callback;
    }

    /**
     * Sends the upsell order: the MyDeals cart, paid again with the kept payment, added to the
     * referenced order (UPSELL checkout). The callback hears its start and answer.
     */
    public void startUpsell(Activity activity) {
        final ResultCallback resultCallback = callback;
        if (resultCallback != null) {
            resultCallback.onStart();
        }
        CheckoutFactory.getCheckoutFactory(CheckoutFactory.CheckoutType.UPSELL).start(new UpsellOrderListener(resultCallback),
                serverPaymentNonce, clientPaymentNonce, expiredServerNonce, UserSession.getRechargeAgreementId(), false,
                getUpsellReference(), null, UserSession.isPolicyAccepted(),
                com.zalrolix.screens.mydeals.upsell.UpsellManager.getInstance().getProductType(), paymentMethod,
                UserSession.getRememberForUser(), true);
    }

    /** The upsell is over: its stage, selections and new-order state go. */
    public void reset() {
        stage = null;
        asNewOrder = false;
        clearSelections();
    }

    public void clearSelections() {
        MDCart.getInstance().resetSelection();
    }

    public void clearUpsellState() {
        reset();
        setSource(null);
    }

    /** The user left the flow: nothing of it is kept. */
    public void clearSession() {
        clearUpsellState();
        callback = null;
    }

    /**
     * The upsell's cart is emptied, and its items leave the app's cart, where its address step put
     * them; the orders placed are done (the kept address stays for the next order).
     */
    public void clearCartInfo() {
        Cart.getInstance().clearOrders();
        for (MDCart.MDCartItem item : MDCart.getInstance().getItems()) {
            Cart.getInstance().removeItem(Cart.getInstance().getItemById(item.getId()));
        }
        MDCart.getInstance().clear();
    }

    /** Hands the upsell order's answer to the callback. */
    private static class UpsellOrderListener implements CheckoutListener {
        private final ResultCallback callback;

        UpsellOrderListener(ResultCallback callback) {
            this.callback = callback;
        }

        private void answer(JSONObject result) {
            if (callback != null) {
                callback.onResult(result);
            }
        }

        public void onCheckoutSuccess(JSONObject result, PaymentMethod method) {
            answer(result);
        }

        public void onCheckoutFailed(JSONObject error) {
            answer(error);
        }

        public void onCheckoutFailure(JSONObject error) {
            answer(error);
        }

        public void onCheckoutResponse(JSONObject result) {
            answer(result);
        }

        public void showLoading() {
        }

        public void hideLoading() {
        }

        public void onRequestFailed() {
        }

        public void resetCheckoutState() {
        }

        public void onCheckoutStopped() {
        }

        public void onCheckoutStarted() {
        }

        public void onPreCheckoutStarted() {
        }
    }
}
