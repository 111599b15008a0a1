/*
 * Builds upsell checkout requests for card, ELV, Braintree nonce and payment-ID payments and posts
 * them together with the photo cart's JSON bytes through AnalyticsTracker. Each public method
 * wraps its arguments in a BaseRequest subclass that also keeps the upsell ProductType, then
 * passes it to the inherited checkout, or to preCheckout for payment IDs. BaseRequest.execute adds
 * the cart id, Braintree device data, post-upsell flags and a file name for the cart bytes to the
 * fields from buildParams. After a successful checkout it clears the saved nonce and stores 3-D
 * Secure and agreement data in UpsellManager before notifying the CheckoutListener. The
 * two-argument execute posts through postPreCheckout instead and leaves UpsellManager untouched.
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
import com.alnoro.jallator.tools.AppUtils;
import com.alnoro.jallator.utilities.networking.AnalyticsTracker;
import com.alnoro.jallator.workflow.pages.home.SavedCartManager;
import com.alnoro.jallator.workflow.pages.payment.CheckoutListener;
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.MyDealsUpsellHelper;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.pay.braintree.BraintreeDeviceData;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.OrderType;
import com.zalrolix.screens.mydeals.upsell.mc.DeeplinkHolder;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Upsell checkout
 */
class UpsellCheckout extends CheckoutBase {

    public UpsellCheckout() {
        super();
    }

    @Override
    public void checkoutWithCard(CheckoutListener listener, String cardNumber,
                                 String cardHolder, String expiryDate, String cvv, boolean rememberCard, boolean isRecharge, String rechargeAgreementId,
                                 boolean useSavedCard, boolean isSaveCard, ProductType upsellProductType, boolean isStoreCard) {
        // By position, expiryDate fills cardExpiry, cvv fills cardType, isSaveCard fills
        // useSavedCardFlag and isStoreCard fills saveCard; rechargeAgreementId and useSavedCard
        // are not passed on.
        CheckoutCallback request = new CreditCardParams(cardNumber, cardHolder, expiryDate, cvv,
                rememberCard, isRecharge, isSaveCard, upsellProductType, isStoreCard);
        checkout(listener, request);
    }

    @Override
    public void checkoutWithElv(CheckoutListener listener, String holderName,
                                String bankName, String accountNumber, String branchCode,
                                String bankCode, String redeemCode, String iban, boolean useSavedAccount,
                                boolean saveAccount, ProductType upsellType) {

        // By position, bankCode becomes sortCode and redeemCode becomes reference; iban and
        // useSavedAccount are dropped, while upsellType is kept for execute.
        CheckoutCallback request = new ElvParams(holderName, bankName,
                accountNumber, branchCode, bankCode, redeemCode, saveAccount, upsellType);
        checkout(listener, request);
    }

    @Override
    public void checkoutWithNonce(CheckoutListener listener, String serverPaymentNonce,
                                  String clientPaymentNonce,
                                  String expiredServerPaymentNonce,
                                  String rechargeAgreementId,
                                  boolean saveAccount, String lastUuid,
                                  PaymentMethodNonce paymentMethodNonce, boolean rememberForUser,
                                  ProductType currentUpsellProduct, PaymentMethod paymentOption,
                                  boolean rememberCard, boolean useServerNonces) {
        // NonceParams takes different parameters than the arguments given here: by position,
        // serverPaymentNonce fills cardHolderName, clientPaymentNonce fills cardNumber,
        // expiredServerPaymentNonce fills cardType, lastUuid fills braintreeToken and
        // useServerNonces fills saveCard.
        CheckoutCallback request = new NonceParams(saveAccount, serverPaymentNonce, clientPaymentNonce,
                expiredServerPaymentNonce, rechargeAgreementId, lastUuid,
                paymentMethodNonce, rememberForUser, currentUpsellProduct, paymentOption, rememberCard, useServerNonces);
        checkout(listener, request);
    }


    @Override
    public void checkoutWithPaymentId(CheckoutListener listener,
                                      ProductType currentUpsellProduct, String paymentId, PaymentMethod wechat) {
        CheckoutCallback request = new PaymentIdParams(currentUpsellProduct, paymentId);
        // Only this entry point uses preCheckout and carries the chosen PaymentMethod (the
        // parameter named wechat) along with the request.
        preCheckout(listener, request, wechat);
    }

    /**
     * Maps a Braintree nonce to form fields; whenever a nonce exists, payment_nonce is sent and no
     * server nonce fields are added.
     */
    private static class NonceParams extends BaseRequest {

        String cardNumber;
        String cardHolderName;
        String cardType;
        private String rechargeAgreementId;
        boolean useSavedCard;
        boolean saveCard;
        String braintreeToken;
        PaymentMethodNonce paymentMethodNonce;
        PaymentMethod paymentOption;
        boolean rememberForUser;
        boolean rememberCard;


        public NonceParams(boolean useSavedCard, String cardHolderName,
                           String cardNumber,
                           String cardType, String rechargeAgreementId, String braintreeToken,
                           PaymentMethodNonce paymentMethodNonce,
                           boolean rememberForUser,
                           ProductType currentUpsellProduct, PaymentMethod paymentOption, boolean rememberCard, boolean saveCard) {

            // The upsell product type goes to BaseRequest, where it decides the cart bytes and the
            // support_post_upsell value.
            super(currentUpsellProduct);

            this.useSavedCard = useSavedCard;
            this.cardHolderName = cardHolderName;
            this.cardNumber = cardNumber;

            this.cardType = cardType;
            this.saveCard = saveCard;
            this.rechargeAgreementId = rechargeAgreementId;
            this.braintreeToken = braintreeToken;
            this.paymentMethodNonce = paymentMethodNonce;
            this.rememberForUser = rememberForUser;
            this.paymentOption = paymentOption;
            this.rememberCard = rememberCard;
        }

        @Override
        public HashMap<String, String> buildParams() {

            HashMap<String, String> params = new HashMap<String, String>();
            try {
                String nonceOption = null;

                params.put("rdoPaymentOption", "bt");

                if (paymentMethodNonce != null) {

                    // Sent for every non-null nonce, with no server-nonce switch.
                    params.put("payment_nonce", paymentMethodNonce.getString());

                    // As in the legacy builder, a CardNonce under GOOGLE_PAY is caught here first
                    // and so gets no cc_num_last4 or remembered_for_user fields.
                    if (paymentMethodNonce instanceof GooglePayCardNonce || (paymentOption == PaymentMethod.GOOGLE_PAY  && paymentMethodNonce instanceof CardNonce)) {
                        nonceOption = "GPAY";
                    }
                    else if (paymentMethodNonce instanceof SamsungPayNonce) {
                        // Samsung pay nonce
                        nonceOption = "SAMS";
                    }
                    else if (paymentMethodNonce instanceof PayPalAccountNonce) {
                        nonceOption = "OTCH";
                    }
                    else if (paymentMethodNonce instanceof LocalPaymentNonce) {
                        if (paymentOption == PaymentMethod.IDEAL) {
                            nonceOption = "IDEL";
                        }
                        else if (paymentOption == PaymentMethod.BANCONTACT) {
                            nonceOption = "BNCT";
                        }
                        else if (paymentOption == PaymentMethod.P24) {
                            nonceOption = "P24";
                        } else if (paymentOption == PaymentMethod.SOFORT_BRAIN_TREE) {
                            nonceOption = "KPNS";
                        }
                    }
                    else if (paymentMethodNonce instanceof CardNonce) {
                        nonceOption = "CC";

                        CardNonce cardNonce = (CardNonce)paymentMethodNonce;

                        params.put("cc_num_last4", cardNonce.getLastFour());

                        // remembered_for_user follows rememberCard; the stored rememberForUser
                        // flag is not read here.
                        if (rememberCard) {
                            params.put("remembered_for_user", "1");
                        }
                        else {
                            params.put("remembered_for_user", "0");
                        }

                        // recharge_agreement_id is added only for card nonces and only when the id
                        // is non-empty.
                        if (!TextUtils.isEmpty(rechargeAgreementId)) {
                            params.put("recharge_agreement_id", rechargeAgreementId);
                        }

                    }

                    if(!TextUtils.isEmpty(nonceOption)) {
                        params.put("nonceOption", nonceOption);
                    }
                }

            }
            catch (Exception e) {
                // An exception stops building but still returns the partly filled map.
                AnalyticsLogger.sendExceptionToGA(e);
            }

            return params;
        }

    }


    private static class PaymentIdParams extends BaseRequest {
        private String paymentId;

        public PaymentIdParams(ProductType currentUpsellProduct, String paymentId) {
            // Unlike the legacy PaymentIdParams, the product type is kept, so execute can use it
            // for the cart bytes and post-upsell value.
            super(currentUpsellProduct);
            this.paymentId = paymentId;
        }

        @Override
        public HashMap<String, String> buildParams() {

            HashMap<String, String> params = new HashMap<String, String>();

            try {
                params.put("paymentID", paymentId);
            }
            catch (Exception e) {
                e.printStackTrace();
            }

            return params;
        }
    }


    private static class CreditCardParams extends BaseRequest {


        String cardNumber;
        String cardExpiry;
        String cardType;
        String cardHolderName;
        boolean rememberCard;
        boolean isRecharge;

        boolean useSavedCardFlag;
        boolean saveCard = false;

        public CreditCardParams(String cardNumber, String cardHolderName,
                                String cardExpiry, String cardType, boolean rememberCard, boolean isRecharge, boolean useSavedCardFlag, ProductType upsellType, boolean saveCard) {

            super(upsellType);
            this.cardNumber = cardNumber;
            this.cardHolderName = cardHolderName;
            this.cardExpiry = cardExpiry;
            this.cardType = cardType;
            this.rememberCard = rememberCard;
            this.isRecharge = isRecharge;
            this.useSavedCardFlag = useSavedCardFlag;
            this.saveCard = saveCard;
        }

        @Override
        public HashMap<String, String> buildParams() {
            // There is no try/catch here: an exception from getBaseCCParamters reaches execute,
            // whose catch logs it, and no request is sent.
            return getBaseCCParamters(cardNumber, cardType, isRecharge, cardHolderName, cardExpiry, rememberCard, useSavedCardFlag, saveCard);
        }

    }

    private static class ElvParams extends BaseRequest {

        String paymentType = "elv";
        String accountHolder;
        String bankName;
        String accountNumber;
        String branchCode;
        String sortCode;
        String reference;
        boolean saveAccount;

        public ElvParams(String accountHolder, String bankName, String accountNumber, String branchCode, String sortCode, String reference, boolean saveAccount, ProductType upsellType) {
            super(upsellType);
            this.accountHolder = accountHolder;
            this.bankName = bankName;
            this.accountNumber = accountNumber;
            this.branchCode = branchCode;
            this.sortCode = sortCode;
            this.reference = reference;

            // A null reference is replaced by an empty string; the other fields pass through as
            // given.
            if (null == reference) {
                this.reference = "";
            }

            this.saveAccount = saveAccount;
        }

        @Override
        public HashMap<String, String> buildParams() {
            // As with the card builder, any exception propagates to execute and stops the request.
            return getBaseELVParamters(paymentType, accountHolder, bankName, accountNumber, branchCode, sortCode, reference, saveAccount);
        }

    }

    /**
     * Holds the sending logic shared by every builder in this class, together with the upsell
     * product type that controls the cart payload and post-upsell flag.
     */
    public abstract static class BaseRequest implements CheckoutCallback {

        protected CheckoutListener checkoutCallback = null;

        /**
         * The constructor always overwrites this default, so passing a null type leaves upsellType
         * null, not NORMAL_PRINT.
         */
        ProductType upsellType = ProductType.NORMAL_PRINT;

        public BaseRequest(ProductType upsellType) {
            super();
            this.upsellType = upsellType;
        }

        @Override
        public void execute(final CheckoutListener listener) {
            try {
                if (null != listener) {
                    listener.showLoading();
                }

                // The builder's map is the base, so the cart fields added next override any
                // builder key with the same name; a null map is replaced by an empty one.
                HashMap<String, String> mapParams = buildParams();
                if (null == mapParams) {
                    mapParams = new HashMap<String, String>();
                }

                String cartID = Cart.getInstance().getCartId();
                mapParams.put("cartID", cartID);
                // Only this one-argument execute sends the Braintree correlation id; the
                // pre-checkout path below omits device_data.
                mapParams.put("device_data", BraintreeDeviceData.getBrainTreeCorrelationId());

                // support_post_upsell is "4" unless the type is not NORMAL_PRINT and the order
                // type is not NEW_ORDER, which gives "0"; a matching deeplink source then forces
                // "4" again.
                String supportPostUpsell = "4";
                if (this.upsellType != ProductType.NORMAL_PRINT && UpsellManager.getInstance().getOrderType() != OrderType.NEW_ORDER) {
                    supportPostUpsell = "0";
                }

                boolean isOpenFromDeeplink = DeeplinkHolder.getInstance().isSourceMatching(MyDealsUpsellHelper.getInstance().getCurrentSource());
                if(isOpenFromDeeplink){
                    supportPostUpsell = "4";
                }

                mapParams.put("support_post_upsell", supportPostUpsell);
                mapParams.put("pretend_post_upsell", "0");

                // Sent as "1" or "0" from the cart's square-photo check.
                mapParams.put("is_all_square_photos", Cart.getInstance().isAllSquarePhotos() ? "1" : "0");


                // Prepare json file.
                byte[] fcJson = Cart.getInstance().getCartBytes(upsellType);

                // The file name is the cart id plus ".json", e.g. "abc" gives "abc.json"; a null
                // id gives "null.json" by string concatenation.
                String fileName = cartID + ".json";
                mapParams.put("fileName", fileName);

                // Set before sending; only the failure handler below can clear it, and only in one
                // case.
                SavedCartManager.setCheckoutClicked(true);

                AnalyticsTracker.getsInstance().postCheckout(mapParams, fcJson, null, new AnalyticsTracker.AnalyticsListener() {

                    @Override
                    public void onSuccess(JSONObject result) {
                        // Saved before replaceKeyOfCDNUrl runs, so UpsellManager reads the raw
                        // response while the listener receives the rewritten one.
                        saveCheckoutResult(result);

                        result = AppUtils.replaceKeyOfCDNUrl(result);

                        if (listener != null) {
                            listener.onCheckoutSuccess(result, null);
                        }
                    }

                    @Override
                    public void onFailure(JSONObject error) {
                        // The clicked flag is cleared only when the error has a result key that
                        // reads false and the type is NORMAL_PRINT; e.g. {"result":false} on a
                        // normal print clears it, while an error without result keeps it set.
                        if (null != error && error.has("result")) {
                            if(!error.optBoolean("result")) {
                                if (BaseRequest.this.upsellType == ProductType.NORMAL_PRINT) {
                                    SavedCartManager.setCheckoutClicked(false);
                                }
                            }
                        }

                        if (listener != null) {
                            listener.onCheckoutFailed(error);
                        }
                    }
                });
            }
            catch (Exception e) {
                // Exceptions from building or sending are only logged: the listener gets no
                // failure callback and loading is not hidden here.
                AnalyticsLogger.error(e.toString());
            }
        }


        /**
         * Runs only after a successful checkout; a null result changes no upsell state.
         */
        private void saveCheckoutResult(JSONObject result) {

            if (null == result) {
                return;
            }


            // Checkout succeeded. Clear saved nonce or UUID.
            UpsellManager.getInstance().setCheckoutNonce("");
            // Clears the stored nonce and resets upsell state before the new 3-D Secure values are
            // written, so they are not wiped by the reset.
            UpsellManager.getInstance().resetUpsellState();

            // Save 3ds nonce.
            String threesds = result.optString("3ds_nonce");
            // optString yields an empty string when 3ds_nonce is missing, and optBoolean below
            // yields false, so absent keys overwrite earlier values instead of keeping them.
            UpsellManager.getInstance().setThreeDsNonce(threesds);

            UpsellManager.getInstance().setLiabilityShifted(result.optBoolean("liability_shifted"));
            UpsellManager.getInstance().setLastAgreementId(result.optString("last_agreement_id"));

        }

        /**
         * Pre-checkout variant: it posts through postPreCheckout, never sends device_data, and on
         * success skips saveCheckoutResult and returns the PaymentMethod to the listener.
         */
        @Override
        public void execute(final CheckoutListener listener, final PaymentMethod paymentMethod) {
            Logger.d("payment log", "preCheckout: before execute 1");
            try {

                HashMap<String, String> mapParams = buildParams();
                if (null == mapParams) {
                    mapParams = new HashMap<String, String>();
                }

                // The same cart, flag and file-name fields as the one-argument execute are added
                // here, but no device_data.
                String cartID = Cart.getInstance().getCartId();
                mapParams.put("cartID", cartID);

                String supportPostUpsell = "4";
                if (this.upsellType != ProductType.NORMAL_PRINT && UpsellManager.getInstance().getOrderType() != OrderType.NEW_ORDER) {
                    supportPostUpsell = "0";
                }

                boolean isOpenFromDeeplink = DeeplinkHolder.getInstance().isSourceMatching(MyDealsUpsellHelper.getInstance().getCurrentSource());
                if(isOpenFromDeeplink){
                    supportPostUpsell = "4";
                }

                mapParams.put("support_post_upsell", supportPostUpsell);
                mapParams.put("pretend_post_upsell", "0");
                mapParams.put("is_all_square_photos", Cart.getInstance().isAllSquarePhotos() ? "1" : "0");

                // Prepare json file.
                byte[] fcJson = Cart.getInstance().getCartBytes(upsellType);

                String fileName = cartID + ".json";
                mapParams.put("fileName", fileName);

                SavedCartManager.setCheckoutClicked(true);
                // Loading is hidden before the request goes out, and showLoading is never called
                // on this path.
                if(listener!= null) listener.hideLoading();
                Logger.d("payment log", "preCheckout: before execute 2");
                AnalyticsTracker.getsInstance().postPreCheckout(mapParams, fcJson, null, new AnalyticsTracker.AnalyticsListener() {

                    @Override
                    public void onSuccess(JSONObject result) {
                        Logger.d("payment log", "preCheckout: success " + result);
                        if (listener != null) {
                            listener.onCheckoutSuccess(result, paymentMethod);
                        }
                    }

                    @Override
                    public void onFailure(JSONObject error) {
                        Logger.d("payment log", "preCheckout: failed " + error);
                        // Same rule as in execute: the clicked flag is reset only for a
                        // NORMAL_PRINT request whose error has result false.
                        if (null != error && error.has("result")) {
                            if(!error.optBoolean("result")) {
                                if (BaseRequest.this.upsellType == ProductType.NORMAL_PRINT) {
                                    SavedCartManager.setCheckoutClicked(false);
                                }
                            }
                        }

                        if (listener != null) {
                            listener.onCheckoutFailed(error);
                        }
                    }
                });
            }
            catch (Exception e) {
                // The error is both printed and logged; the listener is not notified.
                e.printStackTrace();
                AnalyticsLogger.error(e.toString());
            }
        }

        /**
         * May return null, in which case either execute substitutes an empty map before adding the
         * cart fields.
         */
        public abstract HashMap<String, String> buildParams();

    }

}
