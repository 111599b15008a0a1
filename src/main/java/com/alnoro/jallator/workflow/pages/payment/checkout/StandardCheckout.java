/*
 * Builds form parameters for a checkout from card, bank-account (ELV), payment-nonce or payment-id
 * details, and uploads them together with the cart serialized as JSON through AnalyticsTracker.
 * Each public checkout method wraps its arguments in a request object and passes it to checkout
 * or, for payment ids, to preCheckout from CheckoutBase. The shared base request merges the
 * subclass's buildParams result with cart fields and relays the tracker's outcome to the
 * CheckoutListener. Cart id and cart JSON are read from the Cart singleton when a request is
 * submitted, not when it is created.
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
import com.alnoro.jallator.tools.AnalyticsLogger;
import com.alnoro.jallator.utilities.networking.AnalyticsTracker;
import com.alnoro.jallator.workflow.pages.payment.CheckoutListener;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.screens.mydeals.upsell.ProductType;

import java.util.HashMap;

import org.json.JSONObject;

class StandardCheckout extends CheckoutBase {

    /**
     * The payAgain argument is stored as the request's rememberedForUser flag and handed to the
     * card-parameter helper, while the pay_again parameter itself is taken from isPayAgain.
     */
    @Override
    public void checkoutCreditCard(CheckoutListener listener, String cardNumber, String expiryMonth, String expiryYear, String cvv, boolean payAgain,
                                   boolean rememberCard, String originalOrder, boolean isPayAgain, boolean isPolicyAccepted, ProductType product,
                                   boolean isSaveForLaterEnabled) {
        CardCheckoutRequest request = new CardCheckoutRequest(originalOrder, cardNumber, expiryMonth, expiryYear, cvv, payAgain,
                rememberCard, isPayAgain, isPolicyAccepted, product, isSaveForLaterEnabled);
        checkout(listener, request);
    }

    /**
     * Bank-account fields pass through unchanged, except that the request constructor turns a null
     * mandateReference into an empty string.
     */
    @Override
    public void checkoutElv(CheckoutListener listener, String bankCode, String accountNumber, String accountHolder, String bankName, String bankAddress, String mandateReference, String originalOrder, boolean isPayAgain, boolean remember, ProductType product) {
        ElvCheckoutRequest request = new ElvCheckoutRequest(originalOrder, bankCode, accountNumber, accountHolder, bankName, bankAddress, mandateReference, isPayAgain, remember, product);
        checkout(listener, request);
    }

    /**
     * Arguments go into NonceCheckoutRequest by position, so isPayAgain fills its rememberCard
     * slot and rememberCard fills rememberedForUser, which decides remembered_for_user; the
     * request's own pay-again flag is fixed to true by its constructor.
     */
    @Override
    public void checkoutPaymentNonce(CheckoutListener listener, String serverPaymentNonce, String clientPaymentNonce, String expiredServerPaymentNonce, String rechargeAgreementId, boolean isRecharge, String cartId, PaymentMethodNonce paymentMethodNonce, boolean isPayAgain, ProductType product,
                                     PaymentMethod paymentType, boolean rememberCard, boolean usesServerNonces) {
        NonceCheckoutRequest request = new NonceCheckoutRequest(isRecharge, serverPaymentNonce, clientPaymentNonce, expiredServerPaymentNonce, rechargeAgreementId, cartId, paymentMethodNonce, isPayAgain, product,
                paymentType, rememberCard, usesServerNonces);
        checkout(listener, request);
    }

    /**
     * Only the product and payment id go into the request, with originalOrderId null and pay-again
     * false; paymentType is given to preCheckout instead, so it never appears among the built
     * parameters.
     */
    @Override
    public void checkoutWithPaymentId(CheckoutListener listener, ProductType product, String paymentId, PaymentMethod paymentType) {
        PaymentIdRequest request = new PaymentIdRequest(product, paymentId);
        preCheckout(listener, request, paymentType);
    }

    /**
     * Subclasses supply only buildParams; both submit overloads then put cartID,
     * pretend_post_upsell and fileName into that map, so these three keys replace any value
     * buildParams stored under the same names.
     */
    private abstract static class BaseCheckoutRequest implements CheckoutCallback {
        String originalOrderId;
        boolean payAgain;
        /**
         * The FRAME initializer is always replaced by the constructor argument, even when that
         * argument is null, and the final value selects what Cart.toJson serializes.
         */
        ProductType product = ProductType.FRAME;

        public abstract HashMap<String, String> buildParams();

        public BaseCheckoutRequest(String originalOrderId, boolean payAgain, ProductType product) {
            this.originalOrderId = originalOrderId;
            this.payAgain = payAgain;
            this.product = product;
        }

        @Override
        public void submit(CheckoutListener listener) {
            // Any exception while building or sending is only logged, and after showLoading the
            // listener receives no further call from this method.
            try {
                if (listener != null) {
                    listener.showLoading();
                }
                HashMap<String, String> params = this.buildParams();
                // A buildParams implementation can return null when its base-parameter helper
                // returns null and the next put throws inside its try block; an empty map is
                // substituted so the cart fields can still be added.
                if (params == null) {
                    params = new HashMap<String, String>();
                }

                String cartId = Cart.getInstance().getCartId();
                params.put("cartID", cartId);
                params.put("pretend_post_upsell", "1");
                // The payload is the cart serialized for this request's product, and fileName is
                // built from the same cart id: cart id 42 gives 42.json, and a null id gives
                // null.json by string concatenation.
                byte[] data = Cart.getInstance().toJson(product);
                params.put("fileName", cartId + ".json");

                final HashMap<String, String> cloneParams = new HashMap<String, String>();

                AnalyticsTracker.getsInstance().send(params, data, null, new AnalyticsTracker.AnalyticsListener() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        if (listener != null) {
                            // This overload carries no payment type, so success is always reported
                            // with null as the second argument.
                            listener.onCheckoutSuccess(result, null);
                        }
                    }

                    @Override
                    public void onFailure(JSONObject result) {
                        if (listener != null) {
                            // A null failure result triggers onRequestFailed first, and
                            // onCheckoutResponse is still called afterwards with that null; a
                            // non-null result goes only to onCheckoutResponse.
                            if (result == null) {
                                listener.onRequestFailed();
                            }
                            listener.onCheckoutResponse(result);
                        }
                    }
                });

            } catch (Exception e) {
                AnalyticsLogger.error(e.toString());
            }
        }

        /**
         * Unlike the one-argument submit, this hides the loading indicator before sending instead
         * of showing it, forwards paymentType to onCheckoutSuccess, and reports every failure only
         * through onCheckoutResponse, with no onRequestFailed call even for a null result.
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
                params.put("pretend_post_upsell", "1");
                byte[] data = Cart.getInstance().toJson(product);
                params.put("fileName", cartId + ".json");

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
     * only when buildParams runs.
     */
    private static class CardCheckoutRequest extends BaseCheckoutRequest {
        String cardNumber;
        String expiryMonth;
        String expiryYear;
        String cvv;
        boolean rememberedForUser;
        boolean rememberCard;
        boolean policyAccepted;
        boolean saveForLater = false;

        public CardCheckoutRequest(String originalOrder, String cardNumber, String expiryMonth, String expiryYear, String cvv, boolean rememberedForUser, boolean rememberCard, boolean isPayAgain, boolean isPolicyAccepted, ProductType product, boolean isSaveForLaterEnabled) {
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
                // The helper's map replaces the empty one, and orig_order and pay_again ("1" or
                // "0") are added afterwards, overriding the helper's values for those keys. If the
                // helper throws, the empty map is returned; if it returns null, the put below
                // throws and null is returned.
                params = CheckoutBase.getBaseCCParamters(cardNumber, cvv, rememberCard, expiryMonth, expiryYear, rememberedForUser, policyAccepted, saveForLater);
                params.put("orig_order", originalOrderId);
                params.put("pay_again", payAgain ? "1" : "0");
            } catch (Exception e) {
                AnalyticsLogger.sendExceptionToGA(e);
            }

            return params;
        }
    }

    /**
     * ELV requests always send "elv" as their payment method to the bank-account helper.
     */
    private static class ElvCheckoutRequest extends BaseCheckoutRequest {
        String bankCode;
        String accountNumber;
        String accountHolder;
        String bankName;
        String bankAddress;
        String mandateReference;
        String paymentMethod = "elv";
        boolean rememberAccount;

        public ElvCheckoutRequest(String originalOrderId, String bankCode, String accountNumber, String accountHolder, String bankName, String bankAddress, String mandateReference, boolean isPayAgain, boolean rememberAccount, ProductType product) {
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
                // As with cards, pay_again and orig_order are put after the helper's map and so
                // win over any same-named keys it contains.
                params = CheckoutBase.getBaseELVParamters(this.paymentMethod, bankCode, accountNumber, accountHolder, bankName, bankAddress, mandateReference, rememberAccount);
                params.put("pay_again", payAgain ? "1" : "0");
                params.put("orig_order", originalOrderId);

            } catch (Exception e) {
                AnalyticsLogger.sendExceptionToGA(e);
            }

            return params;
        }
    }

    /**
     * Sends only paymentID from buildParams; submit adds cartID, pretend_post_upsell and fileName.
     * A null paymentId is stored as a null value, which HashMap permits.
     */
    private static class PaymentIdRequest extends BaseCheckoutRequest {

        private String paymentId;

        public PaymentIdRequest(ProductType product, String paymentId) {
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
     * Builds parameters for a Braintree payment-method nonce, picking a nonceOption code from the
     * nonce's runtime class and, for local payments, from paymentType.
     */
    private static class NonceCheckoutRequest extends BaseCheckoutRequest {

        //Variables for credit card recharge
        boolean isRecharge;
        String serverPaymentNonce;
        String clientPaymentNonce;
        String expiredServerPaymentNonce;
        String rechargeAgreementId;
        String cartId;

        boolean rememberCard;
        private boolean usesServerNonces;

        PaymentMethodNonce paymentNonce;
        PaymentMethod paymentType;
        boolean rememberedForUser;

        public NonceCheckoutRequest(boolean isRecharge, String serverPaymentNonce, String clientPaymentNonce,
                                    String expiredServerPaymentNonce,
                                    String rechargeAgreementId, String cartId,
                                    PaymentMethodNonce nonce, boolean rememberCard,
                                    ProductType product,
                                    PaymentMethod paymentType, boolean rememberedForUser, boolean usesServerNonces) {
            // The cart id doubles as originalOrderId, and pay-again is always true whatever the
            // caller passed.
            super(cartId, true, product);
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
                // Consequently pay_again is always "1", orig_order is the cart id passed in, and
                // rdoPaymentOption is fixed to "bt".
                params.put("pay_again", payAgain ? "1" : "0");
                params.put("orig_order", originalOrderId);
                params.put("rdoPaymentOption", "bt");

                // With no nonce object only the three keys above are returned, without
                // nonceOption.
                if (this.paymentNonce != null) {
                    String nonceOption = null;

                    // When server nonces are in use the nonce string is withheld; for card nonces
                    // the server, client and expired server nonces are then sent as separate keys
                    // further below.
                    if (!this.usesServerNonces) {
                        params.put("payment_nonce", this.paymentNonce.getString());
                    }

                    // Branch order matters: a CardNonce paired with GOOGLE_PAY is caught here as
                    // GPAY before the CardNonce branch, so it gets no cc_num_last4,
                    // remembered_for_user, recharge or server-nonce keys.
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
                        // Only plain card nonces add the last four digits, the remembered_for_user
                        // flag and, when non-empty, the recharge agreement id.
                        nonceOption = "CC";
                        params.put("cc_num_last4", ((CardNonce) this.paymentNonce).getLastFour());
                        if (rememberedForUser) {
                            params.put("remembered_for_user", "1");
                        } else {
                            params.put("remembered_for_user", "0");
                        }

                        if (!TextUtils.isEmpty(this.rechargeAgreementId)) {
                            params.put("recharge_agreement_id", this.rechargeAgreementId);
                        }

                        // Each server-side nonce is added only when non-empty, so null and an
                        // empty string are both left out.
                        if (this.usesServerNonces) {

                            if (!TextUtils.isEmpty(this.serverPaymentNonce)) {
                                params.put("server_payment_nonce", this.serverPaymentNonce);
                            }

                            if (!TextUtils.isEmpty(this.clientPaymentNonce)) {
                                params.put("client_payment_nonce", this.clientPaymentNonce);
                            }

                            if (!TextUtils.isEmpty(this.expiredServerPaymentNonce)) {
                                params.put("expired_server_payment_nonce", this.expiredServerPaymentNonce);
                            }
                        }
                    }

                    // For example, a LocalPaymentNonce whose payment type is none of IDEAL,
                    // BANCONTACT, P24 or SOFORT_BRAIN_TREE leaves nonceOption null, and
                    // TextUtils.isEmpty then keeps the key out.
                    if (!TextUtils.isEmpty(nonceOption)) {
                        params.put("nonceOption", nonceOption);
                    }
                }
            } catch (Exception e) {
                // Exceptions are reported, and whatever was put before the failure is still
                // returned and sent.
                AnalyticsLogger.sendExceptionToGA(e);
            }
            return params;
        }
    }
}
