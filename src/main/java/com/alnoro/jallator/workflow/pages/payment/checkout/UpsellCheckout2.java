/*
 * Sends checkout requests for the upsell flow: like the standard checkout it turns card, ELV,
 * nonce or payment-id details into parameters and uploads them with the cart JSON through
 * AnalyticsTracker. It also marks the saved cart as checkout-clicked and tells the server whether
 * to finalize the order from how many upsells are loaded. A successful one-argument submit stores
 * the response's 3ds_nonce in UpsellManager, and UpsellCardCheckoutRequest later sends that stored
 * value as server_payment_nonce, so a card checkout depends on state left by earlier responses.
 * Policy acceptance and, for nonce requests, pay-again are read from UserSession and UpsellManager
 * rather than from the caller.
 */
package com.alnoro.jallator.workflow.pages.payment.checkout;

import android.text.TextUtils;

import com.braintreepayments.api.CardNonce;
import com.braintreepayments.api.GooglePayCardNonce;
import com.braintreepayments.api.LocalPaymentNonce;
import com.braintreepayments.api.PayPalAccountNonce;
import com.braintreepayments.api.PaymentMethodNonce;
import com.braintreepayments.api.SamsungPayNonce;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.info.UserSession;
import com.alnoro.jallator.tools.AnalyticsLogger;
import com.alnoro.jallator.utilities.networking.AnalyticsTracker;
import com.alnoro.jallator.workflow.pages.home.SavedCartManager;
import com.alnoro.jallator.workflow.pages.payment.CheckoutListener;
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager;
import com.zalrolix.UpsellDataManager;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.pay.braintree.BraintreeDeviceData;
import com.zalrolix.screens.mydeals.upsell.ProductType;

import java.util.HashMap;

import org.json.JSONObject;

class UpsellCheckout2 extends CheckoutBase {

    /**
     * Policy acceptance comes from UserSession.isPolicyAccepted(), both here and again inside
     * buildParams, so the value current at build time is what gets sent.
     */
    @Override
    public void checkoutCreditCard(CheckoutListener listener, String cardNumber, String expiryMonth, String expiryYear, String cvv, boolean payAgain,
                                   boolean rememberCard, String originalOrder, boolean isPayAgain, boolean isPolicyAccepted, ProductType product, boolean isSaveForLaterEnabled) {
        UpsellCardCheckoutRequest request = new UpsellCardCheckoutRequest(originalOrder, cardNumber, expiryMonth, expiryYear, cvv, payAgain, rememberCard, isPayAgain, UserSession.isPolicyAccepted(), product, isSaveForLaterEnabled);
        checkout(listener, request);
    }

    /**
     * The ELV path matches the standard one; a null mandateReference becomes an empty string in
     * the request constructor.
     */
    @Override
    public void checkoutElv(CheckoutListener listener, String bankCode, String accountNumber, String accountHolder, String bankName, String bankAddress, String mandateReference, String originalOrder, boolean isPayAgain, boolean remember, ProductType product) {
        UpsellElvCheckoutRequest request = new UpsellElvCheckoutRequest(originalOrder, bankCode, accountNumber, accountHolder, bankName, bankAddress, mandateReference, isPayAgain, remember, product);
        checkout(listener, request);
    }

    /**
     * Arguments go in by position, so isPayAgain fills the request's rememberCard slot and
     * rememberCard becomes rememberedForUser; pay-again itself is read from UpsellManager in the
     * request constructor.
     */
    @Override
    public void checkoutPaymentNonce(CheckoutListener listener, String serverPaymentNonce, String clientPaymentNonce, String expiredServerPaymentNonce, String rechargeAgreementId, boolean isRecharge, String cartId, PaymentMethodNonce paymentMethodNonce, boolean isPayAgain, ProductType product,
                                     PaymentMethod paymentType, boolean rememberCard, boolean usesServerNonces) {
        UpsellNonceCheckoutRequest request = new UpsellNonceCheckoutRequest(isRecharge, serverPaymentNonce, clientPaymentNonce, expiredServerPaymentNonce, rechargeAgreementId, cartId, paymentMethodNonce, isPayAgain, product,
                paymentType, rememberCard, usesServerNonces);
        checkout(listener, request);
    }

    /**
     * paymentType is handed to preCheckout rather than stored, so it is not among the built
     * parameters.
     */
    @Override
    public void checkoutWithPaymentId(CheckoutListener listener, ProductType product, String paymentId, PaymentMethod paymentType) {
        UpsellPaymentIdRequest request = new UpsellPaymentIdRequest(product, paymentId);
        preCheckout(listener, request, paymentType);
    }


    //UTILITY CLASSES
    public static abstract class UpsellBaseCheckoutRequest implements CheckoutCallback {
        /**
         * Sent as orig_order; it is null for payment-id requests and the cart id for nonce
         * requests.
         */
        String originalOrderId;
        boolean payAgain;
        /**
         * The FRAME initializer is always replaced by the constructor argument, and the final
         * value selects what Cart.toJson serializes.
         */
        ProductType product = ProductType.FRAME;

        public UpsellBaseCheckoutRequest(String originalOrderId, boolean payAgain, ProductType product) {
            this.originalOrderId = originalOrderId;
            this.payAgain = payAgain;
            this.product = product;
        }

        public abstract HashMap<String, String> buildParams();

        /**
         * Shows loading, builds parameters, adds cartID, device_data and real_finalize_order, then
         * uploads the cart JSON; any exception is only logged and the listener receives no further
         * call from here.
         */
        @Override
        public void submit(final CheckoutListener listener) {
            try {
                if (listener != null) {
                    listener.showLoading();
                }
                HashMap<String, String> params = this.buildParams();
                // buildParams may return null when a helper returns null and the following put
                // throws, so an empty map is substituted before the cart fields are added.
                if (params == null) {
                    params = new HashMap<String, String>();
                }

                String cartId = Cart.getInstance().getCartId();
                params.put("cartID", cartId);
                // Only this overload sends the Braintree correlation id as device_data.
                params.put("device_data", BraintreeDeviceData.getBrainTreeCorrelationId());


                // real_finalize_order is "0" only when upsells are loaded and more than one is
                // listed; for example three loaded upsells give "0", while one upsell or an
                // unloaded list gives "1". The && skips getUpsellList when nothing is loaded.
                if (UpsellDataManager.getInstance().isUpsellLoaded() && UpsellDataManager.getInstance().getUpsellList().size() > 1) {
                    params.put("real_finalize_order", "0");
                } else {
                    params.put("real_finalize_order", "1");
                }


                byte[] data = Cart.getInstance().toJson(product);
                // fileName uses the same cart id as cartID, for example 42.json for cart id 42.
                params.put("fileName", cartId + ".json");

                // This is set before the request is sent, so it stays true even when the checkout
                // then fails.
                SavedCartManager.setCheckoutClicked(true);
                AnalyticsTracker.getsInstance().send(params, data, null, new AnalyticsTracker.AnalyticsListener() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // The 3DS nonce is stored before the listener hears of success, so code
                        // reacting to onCheckoutSuccess already sees the new server nonce in
                        // UpsellManager.
                        storeThreeDsNonce(result);
                        if (listener != null) {
                            listener.onCheckoutSuccess(result, null);
                        }
                    }

                    @Override
                    public void onFailure(JSONObject result) {
                        if (listener != null) {
                            // Every failure calls onRequestFailed and then onCheckoutResponse,
                            // whether or not the result is null.
                            listener.onRequestFailed();
                            listener.onCheckoutResponse(result);
                        }
                    }
                });

            } catch (Exception e) {
                AnalyticsLogger.error(e.toString());
            }
        }

        /**
         * A null response leaves all stored nonces untouched. Otherwise the client nonce and
         * upsell nonces are cleared first, and the server nonce becomes the response's 3ds_nonce,
         * or an empty string when that key is missing or empty, since org.json's optString yields
         * an empty string for a missing key.
         */
        private void storeThreeDsNonce(JSONObject result) {
            if (result == null) {
                return;
            }
            UpsellManager.getInstance().setClientPaymentNonce("");
            UpsellManager.getInstance().clearUpsellNonces();
            String threeDsNonce = result.optString("3ds_nonce");
            if (TextUtils.isEmpty(threeDsNonce)) {
                UpsellManager.getInstance().setServerPaymentNonce("");
                return;
            }
            UpsellManager.getInstance().setServerPaymentNonce(threeDsNonce);
        }

        /**
         * This overload sends no device_data and stores no 3DS nonce; it hides loading before
         * sending, passes paymentType to onCheckoutSuccess, and reports failures only through
         * onCheckoutResponse.
         */
        @Override
        public void submit(CheckoutListener listener, final PaymentMethod paymentType) {
            try {
                HashMap<String, String> params = this.buildParams();
                if (params == null) {
                    params = new HashMap<String, String>();
                }

                String cartId = Cart.getInstance().getCartId();
                params.put("cartID", cartId);
                // Same finalize rule as the one-argument submit: "0" only for a loaded list of two
                // or more upsells.
                if (UpsellDataManager.getInstance().isUpsellLoaded() && UpsellDataManager.getInstance().getUpsellList().size() > 1) {
                    params.put("real_finalize_order", "0");
                } else {
                    params.put("real_finalize_order", "1");
                }
                byte[] data = Cart.getInstance().toJson(product);
                params.put("fileName", cartId + ".json");

                // As above, the checkout-clicked flag is set before the outcome is known.
                SavedCartManager.setCheckoutClicked(true);

                if (listener != null) {
                    listener.hideLoading();
                }
                AnalyticsTracker.getsInstance().send(params, data, null, new AnalyticsTracker.AnalyticsListener() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        if (listener != null) {
                            listener.onCheckoutSuccess(result, paymentType);
                        }
                    }

                    @Override
                    public void onFailure(JSONObject result) {
                        if (listener != null) {
                            listener.onCheckoutResponse(result);
                        }
                    }
                });

            } catch (Exception e) {
                AnalyticsLogger.error(e.toString());
            }
        }

    }

    /**
     * Card fields are kept as given and turned into parameters by CheckoutBase.getBaseCCParamters
     * when buildParams runs.
     */
    private static class UpsellCardCheckoutRequest extends UpsellBaseCheckoutRequest {
        String cardNumber;
        String expiryMonth;
        String expiryYear;
        String cvv;
        boolean rememberedForUser;
        boolean rememberCard;
        boolean policyAccepted;
        boolean saveForLater = false;

        public UpsellCardCheckoutRequest(String originalOrder, String cardNumber, String expiryMonth, String expiryYear, String cvv, boolean rememberedForUser, boolean rememberCard, boolean isPayAgain, boolean isPolicyAccepted, ProductType product, boolean isSaveForLaterEnabled) {
            super(originalOrder, isPayAgain, product);
            this.cardNumber = cardNumber;
            this.expiryMonth = expiryMonth;
            this.expiryYear = expiryYear;
            this.cvv = cvv;
            this.rememberedForUser = rememberedForUser;
            this.rememberCard = rememberCard;
            this.policyAccepted = isPolicyAccepted;
            this.saveForLater = isSaveForLaterEnabled;
        }

        @Override
        public HashMap<String, String> buildParams() {
            HashMap<String, String> params = new HashMap<String, String>();
            try {
                // Policy acceptance is read live from UserSession rather than from the
                // policyAccepted field; orig_order and pay_again then override any same keys from
                // the helper.
                params = CheckoutBase.getBaseCCParamters(cardNumber, cvv, rememberCard, expiryMonth, expiryYear, rememberedForUser, UserSession.isPolicyAccepted(), saveForLater);
                params.put("orig_order", originalOrderId);
                params.put("pay_again", payAgain ? "1" : "0");

                // Sends the server nonce stored by an earlier successful submit; an empty value,
                // as stored when that response had no 3ds_nonce, is left out.
                if (!TextUtils.isEmpty(UpsellManager.getInstance().getServerPaymentNonce())) {
                    params.put("server_payment_nonce", UpsellManager.getInstance().getServerPaymentNonce());
                }

            } catch (Exception e) {
                AnalyticsLogger.sendExceptionToGA(e);
            }

            return params;
        }
    }

    private static class UpsellElvCheckoutRequest extends UpsellBaseCheckoutRequest {
        String bankCode;
        String accountNumber;
        String accountHolder;
        String bankName;
        String bankAddress;
        String mandateReference;
        String paymentMethod = "elv";
        boolean rememberAccount;

        public UpsellElvCheckoutRequest(String originalOrderId, String bankCode, String accountNumber, String accountHolder, String bankName, String bankAddress, String mandateReference, boolean isPayAgain, boolean rememberAccount, ProductType product) {
            super(originalOrderId, isPayAgain, product);
            this.bankCode = bankCode;
            this.accountNumber = accountNumber;
            this.accountHolder = accountHolder;
            this.bankName = bankName;
            this.bankAddress = bankAddress;
            this.mandateReference = mandateReference;
            this.payAgain = isPayAgain;
            // Normalizing null to an empty string means the helper always receives a non-null
            // mandate reference.
            if (this.mandateReference == null) {
                this.mandateReference = "";
            }
            this.rememberAccount = rememberAccount;
        }

        @Override
        public HashMap<String, String> buildParams() {
            HashMap<String, String> params = new HashMap<String, String>();
            try {
                // The helper's map replaces the empty one; if it throws, the empty map is
                // returned, and if it returns null the put throws and null is returned.
                params = CheckoutBase.getBaseELVParamters(paymentMethod, bankCode, accountNumber, accountHolder, bankName, bankAddress, mandateReference, rememberAccount);
                params.put("pay_again", payAgain ? "1" : "0");
                params.put("orig_order", originalOrderId);
            } catch (Exception e) {
                AnalyticsLogger.sendExceptionToGA(e);
            }
            return params;
        }
    }

    /**
     * Sends only paymentID; submit adds cartID, device_data or not, real_finalize_order and
     * fileName.
     */
    private static class UpsellPaymentIdRequest extends UpsellBaseCheckoutRequest {

        private String paymentId;

        public UpsellPaymentIdRequest(ProductType product, String paymentId) {
            // Payment-id requests have no original order and never pay again, so orig_order is
            // absent and pay_again is never set.
            super(null, false, product);
            this.paymentId = paymentId;
        }

        @Override
        public HashMap<String, String> buildParams() {
            HashMap<String, String> params = new HashMap<String, String>();

            try {
                params.put("paymentID", paymentId);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return params;
        }
    }

    /**
     * Builds parameters for a Braintree nonce, or a card checkout without one, choosing
     * nonceOption from the nonce's runtime class and, for local payments, from paymentType.
     */
    private static class UpsellNonceCheckoutRequest extends UpsellBaseCheckoutRequest {

        //Variables for credit card recharge
        boolean isRecharge;
        private String serverPaymentNonce;
        private String clientPaymentNonce;
        private String expiredServerPaymentNonce;
        String rechargeAgreementId;
        private boolean usesServerNonces;
        boolean rememberCard;
        String cartId;

        PaymentMethodNonce paymentNonce;
        PaymentMethod paymentType;
        boolean rememberedForUser;

        public UpsellNonceCheckoutRequest(boolean isRecharge, final String serverPaymentNonce, final String clientPaymentNonce,
                                          final String expiredServerPaymentNonce,
                                          final String rechargeAgreementId, final String cartId,
                                          PaymentMethodNonce nonce, boolean rememberCard,
                                          ProductType product,
                                          PaymentMethod paymentType, boolean rememberedForUser, boolean usesServerNonces) {
            // Pay-again is read from UpsellManager at construction time, and the cart id doubles
            // as originalOrderId.
            super(cartId, UpsellManager.getInstance().isPayAgain(), product);
            this.serverPaymentNonce = serverPaymentNonce;
            this.clientPaymentNonce = clientPaymentNonce;
            this.expiredServerPaymentNonce = expiredServerPaymentNonce;
            this.usesServerNonces = usesServerNonces;
            this.isRecharge = isRecharge;
            this.rechargeAgreementId = rechargeAgreementId;
            this.cartId = cartId;
            this.paymentNonce = nonce;
            this.rememberCard = rememberCard;
            this.paymentType = paymentType;
            this.rememberedForUser = rememberedForUser;
        }

        @Override
        public HashMap<String, String> buildParams() {
            HashMap<String, String> params = new HashMap<String, String>();

            try {
                params.put("orig_order", originalOrderId);
                params.put("pay_again", payAgain ? "1" : "0");
                params.put("rdoPaymentOption", "bt");
                if (this.paymentNonce != null) {

                    String nonceOption = null;
                    // Unlike the standard nonce request, the nonce string is always sent as
                    // payment_nonce, even when server nonces are in use.
                    params.put("payment_nonce", this.paymentNonce.getString());
                    // Branch order matters: a CardNonce paired with GOOGLE_PAY becomes GPAY here,
                    // so it gets none of the card keys added in the CardNonce branch.
                    if (this.paymentNonce instanceof GooglePayCardNonce || (paymentType == PaymentMethod.GOOGLE_PAY && paymentNonce instanceof CardNonce)) {
                        nonceOption = "GPAY";
                    } else if (this.paymentNonce instanceof SamsungPayNonce) {
                        nonceOption = "SAMS";
                    } else if (this.paymentNonce instanceof PayPalAccountNonce) {
                        nonceOption = "OTCH";
                    } else if (this.paymentNonce instanceof LocalPaymentNonce) {
                        // local payment nonce type to differentiate specific payment
                        if (paymentType == PaymentMethod.IDEAL) {
                            nonceOption = "IDEL";
                        } else if (paymentType == PaymentMethod.BANCONTACT) {
                            nonceOption = "BNCT";
                        } else if (paymentType == PaymentMethod.P24) {
                            nonceOption = "P24";
                        } else if (paymentType == PaymentMethod.SOFORT_BRAIN_TREE) {
                            nonceOption = "KPNS";
                        }
                    } else if (this.paymentNonce instanceof CardNonce) {
                        // Only plain card nonces add the last four digits, remembered_for_user
                        // and, when non-empty, the recharge agreement id; nonceOption is set to CC
                        // after those keys.
                        params.put("cc_num_last4", ((CardNonce) this.paymentNonce).getLastFour());
                        if (rememberedForUser) {
                            params.put("remembered_for_user", "1");
                        } else {
                            params.put("remembered_for_user", "0");
                        }

                        if (!TextUtils.isEmpty(this.rechargeAgreementId)) {
                            params.put("recharge_agreement_id", this.rechargeAgreementId);
                        }

                        // Server and expired server nonces are added only when server nonces are
                        // in use and the value is non-empty.
                        if (this.usesServerNonces) {
                            if (!TextUtils.isEmpty(this.serverPaymentNonce)) {
                                params.put("server_payment_nonce", this.serverPaymentNonce);
                            }

                            if (!TextUtils.isEmpty(this.expiredServerPaymentNonce)) {
                                params.put("expired_server_payment_nonce", this.expiredServerPaymentNonce);
                            }
                        }
                        nonceOption = "CC";
                    }

                    // A LocalPaymentNonce with a payment type outside IDEAL, BANCONTACT, P24 and
                    // SOFORT_BRAIN_TREE leaves nonceOption null, so this key is left out.
                    if (!TextUtils.isEmpty(nonceOption)) {
                        params.put("nonceOption", nonceOption);
                    }
                } else {
                    // Without a nonce object the request is still sent as a card checkout, relying
                    // on the recharge agreement id and server nonces alone, with no payment_nonce
                    // or cc_num_last4.
                    params.put("nonceOption", "CC");
                    if (rememberedForUser) {
                        params.put("remembered_for_user", "1");
                    } else {
                        params.put("remembered_for_user", "0");
                    }

                    if (!TextUtils.isEmpty(this.rechargeAgreementId)) {
                        params.put("recharge_agreement_id", this.rechargeAgreementId);
                    }

                    if (this.usesServerNonces) {
                        if (!TextUtils.isEmpty(this.serverPaymentNonce)) {
                            params.put("server_payment_nonce", this.serverPaymentNonce);
                        }

                        if (!TextUtils.isEmpty(this.expiredServerPaymentNonce)) {
                            params.put("expired_server_payment_nonce", this.expiredServerPaymentNonce);
                        }
                    }
                }

            } catch (Exception e) {
                // Exceptions are reported, and the map is returned with whatever was put before
                // the failure.
                AnalyticsLogger.sendExceptionToGA(e);
            }
            return params;
        }
    }
}
