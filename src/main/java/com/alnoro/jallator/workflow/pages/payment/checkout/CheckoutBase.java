package com.alnoro.jallator.workflow.pages.payment.checkout;

import android.text.TextUtils;

import com.alnoro.jallator.workflow.pages.payment.CheckoutListener;
import com.braintreepayments.api.PaymentMethodNonce;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.screens.mydeals.upsell.ProductType;

import java.util.HashMap;

/**
 * One way of sending an order to the server (CheckoutFactory hands out one per CheckoutType).
 * Callers start a checkout with a Braintree nonce (start), a stored card (startCardCheckout) or a
 * payment id (checkoutWithPaymentId). The variants override the hooks under one of two names;
 * each hook's first name hands on to its second, so either name is reached.
 */
public abstract class CheckoutBase {

    /**
     * Pays with a nonce. The arguments in order: server nonce, client nonce, expired server nonce,
     * recharge agreement id, recharge, original order id, the nonce, policy accepted, product,
     * payment method, remembered for the user, use the server nonces.
     */
    public void start(CheckoutListener listener, String serverNonce, String clientNonce, String expiredServerNonce,
                      String rechargeAgreementId, boolean isRecharge, String originalOrderId, PaymentMethodNonce nonce,
                      boolean policyAccepted, ProductType product, PaymentMethod paymentMethod,
                      boolean rememberedForUser, boolean useServerNonces) {
        checkoutWithNonce(listener, serverNonce, clientNonce, expiredServerNonce, rechargeAgreementId, isRecharge,
                originalOrderId, nonce, policyAccepted, product, paymentMethod, rememberedForUser, useServerNonces);
    }

    /**
     * Pays with a card: payment type ("cc"), card number (masked for the stored card), expiry,
     * card type, remembered for the user, save, original order id, pay again, policy accepted,
     * product, flag.
     */
    public void startCardCheckout(CheckoutListener listener, String paymentType, String cardNumber, String expiry,
                                  String cardType, boolean rememberedForUser, boolean save, String originalOrderId,
                                  boolean payAgain, boolean policyAccepted, ProductType product, boolean flag) {
        checkoutWithCard(listener, paymentType, cardNumber, expiry, cardType, rememberedForUser, save, originalOrderId,
                payAgain, policyAccepted, product, flag);
    }

    public void checkoutWithCard(CheckoutListener listener, String paymentType, String cardNumber,
            String expiry, String cardType, boolean rememberedForUser, boolean save, String originalOrderId,
            boolean payAgain, boolean policyAccepted, ProductType product, boolean flag) {
        checkoutCreditCard(listener, paymentType, cardNumber, expiry, cardType, rememberedForUser, save, originalOrderId,
                payAgain, policyAccepted, product, flag);
    }

    public void checkoutCreditCard(CheckoutListener listener, String paymentType, String cardNumber,
            String expiry, String cardType, boolean rememberedForUser, boolean save, String originalOrderId,
            boolean payAgain, boolean policyAccepted, ProductType product, boolean flag) {
    }

    public void checkoutWithElv(CheckoutListener listener, String bankCode, String accountNumber,
            String accountHolder, String bankName, String bankAddress, String mandateReference, String originalOrderId,
            boolean payAgain, boolean save, ProductType product) {
        checkoutElv(listener, bankCode, accountNumber, accountHolder, bankName, bankAddress, mandateReference,
                originalOrderId, payAgain, save, product);
    }

    public void checkoutElv(CheckoutListener listener, String bankCode, String accountNumber,
            String accountHolder, String bankName, String bankAddress, String mandateReference, String originalOrderId,
            boolean payAgain, boolean save, ProductType product) {
    }

    public void checkoutWithNonce(CheckoutListener listener, String serverNonce, String clientNonce,
            String expiredServerNonce, String rechargeAgreementId, boolean isRecharge, String originalOrderId,
            PaymentMethodNonce nonce, boolean policyAccepted, ProductType product, PaymentMethod paymentMethod,
            boolean rememberedForUser, boolean useServerNonces) {
        checkoutPaymentNonce(listener, serverNonce, clientNonce, expiredServerNonce, rechargeAgreementId, isRecharge,
                originalOrderId, nonce, policyAccepted, product, paymentMethod, rememberedForUser, useServerNonces);
    }

    public void checkoutPaymentNonce(CheckoutListener listener, String serverNonce, String clientNonce,
            String expiredServerNonce, String rechargeAgreementId, boolean isRecharge, String originalOrderId,
            PaymentMethodNonce nonce, boolean policyAccepted, ProductType product, PaymentMethod paymentMethod,
            boolean rememberedForUser, boolean useServerNonces) {
    }

    /**
     * Pays with the id of a payment made elsewhere (a local payment method).
     */
    public abstract void checkoutWithPaymentId(CheckoutListener listener, ProductType product, String paymentId,
                                               PaymentMethod paymentMethod);

    protected void checkout(CheckoutListener listener, CheckoutCallback callback) {
        callback.execute(listener);
    }

    protected void preCheckout(CheckoutListener listener, CheckoutCallback callback, PaymentMethod paymentMethod) {
        callback.execute(listener, paymentMethod);
    }

    private static String flag(boolean value) {
        return value ? "1" : "0";
    }

    /**
     * The card fields of a checkout: payment type, card type, recharge, card number, expiry,
     * remembered for the user, policy accepted, save for later. Empty fields are left out.
     */
    public static HashMap<String, String> getBaseCCParamters(String paymentType, String cardType, boolean recharge,
                                                           String cardNumber, String expiry, boolean rememberedForUser,
                                                           boolean policyAccepted, boolean saveForLater) {
        HashMap<String, String> params = new HashMap<>();
        params.put("rdoPaymentOption", paymentType);
        putIfAny(params, "cc_type", cardType);
        putIfAny(params, "cc_num", cardNumber);
        putIfAny(params, "cc_exp", expiry);
        params.put("recharge", flag(recharge));
        params.put("remembered_for_user", flag(rememberedForUser));
        params.put("policy_accepted", flag(policyAccepted));
        params.put("save_for_later", flag(saveForLater));
        return params;
    }

    /**
     * The bank-account (ELV) fields of a checkout: payment type, six account fields, save.
     */
    public static HashMap<String, String> getBaseELVParamters(String paymentType, String bankCode, String accountNumber,
                                                            String accountHolder, String bankName, String bankAddress,
                                                            String mandateReference, boolean save) {
        HashMap<String, String> params = new HashMap<>();
        params.put("rdoPaymentOption", paymentType);
        String[] fields = {bankCode, accountNumber, accountHolder, bankName, bankAddress, mandateReference};
        for (int i = 0; i < fields.length; i++) {
            putIfAny(params, "elv_" + (i + 1), fields[i]);
        }
        params.put("save_account", flag(save));
        return params;
    }

    private static void putIfAny(HashMap<String, String> params, String key, String value) {
        if (!TextUtils.isEmpty(value)) {
            params.put(key, value);
        }
    }
}
