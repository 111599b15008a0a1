/*
 * Builds checkout requests for card, ELV, Braintree nonce and payment-ID payments and sends each
 * as one POST through ApiClient. Each public checkout method wraps its arguments in a private
 * BaseRequest subclass whose buildParams turns them into string fields, then hands the request to
 * the inherited checkout, or to preCheckout with a PaymentMethod for the payment-ID path.
 * BaseRequest.execute lays those fields over the parameters of the MDSelfInkStampCart singleton,
 * adds the original order id from UpsellManager, sets the SavedCartManager clicked flag and
 * reports the outcome to the CheckoutListener. The two-argument execute also attaches the stamp
 * file under "Filedata" and deletes it once the server reports success.
 */
package com.alnoro.jallator.workflow.pages.payment.checkout;

import android.text.TextUtils;

import com.braintreepayments.api.CardNonce;
import com.braintreepayments.api.GooglePayCardNonce;
import com.braintreepayments.api.LocalPaymentNonce;
import com.braintreepayments.api.PayPalAccountNonce;
import com.braintreepayments.api.PaymentMethodNonce;
import com.braintreepayments.api.SamsungPayNonce;
import com.alnoro.jallator.tools.AnalyticsLogger;
import com.alnoro.jallator.workflow.pages.home.SavedCartManager;
import com.alnoro.jallator.workflow.pages.payment.CheckoutListener;
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.retrofit.ApiClient;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Requests built here read and write shared singleton state in MDSelfInkStampCart, UpsellManager
 * and SavedCartManager rather than holding their own cart data.
 */
class LegacyCheckout extends CheckoutBase {

    public LegacyCheckout() {
        super();
    }

    @Override
    public void checkoutWithCard(CheckoutListener listener, String cardNumber,
                                 String cardHolder, String expiryDate, String cvv, boolean rememberCard, boolean isRecharge, String rechargeAgreementId,
                                 boolean isUseSavedCard, boolean isSaveCard, ProductType upsellProductType, boolean isStoreCard) {
        // Arguments go to CreditCardParams by position: expiryDate fills cardExpiry, cvv fills
        // cardType, isSaveCard fills useSavedCardFlag and isStoreCard fills saveCard;
        // rechargeAgreementId, isUseSavedCard and upsellProductType are not passed on.
        CheckoutCallback request = new CreditCardParams(cardNumber, cardHolder, expiryDate, cvv,
                rememberCard, isRecharge, isSaveCard, isStoreCard);
        checkout(listener, request);
    }

    @Override
    public void checkoutWithElv(CheckoutListener listener, String holderName,
                                String bankName, String accountNumber, String branchCode,
                                String bankCode, String redeemCode, String iban, boolean useSavedAccount, boolean saveAccount, ProductType upsellType) {
        // By position, bankCode becomes sortCode and redeemCode becomes reference; iban,
        // useSavedAccount and upsellType are not passed on.
        CheckoutCallback request = new ElvParams(holderName, bankName,
                accountNumber, branchCode, bankCode, redeemCode, saveAccount);
        checkout(listener, request);
    }

    @Override
    public void checkoutWithNonce(CheckoutListener listener, String serverPaymentNonce, String clientPaymentNonce,
                                  String expiredServerPaymentNonce, String rechargeAgreementId,
                                  boolean saveAccount, String lastUuid,
                                  PaymentMethodNonce paymentMethodNonce, boolean rememberForUser,
                                  ProductType currentUpsellProduct, PaymentMethod paymentOption,
                                  boolean rememberCard, boolean useServerNonces) {
        // By position, saveAccount becomes useSavedCard, lastUuid becomes braintreeToken and
        // rememberForUser becomes isDefault; NonceParams does not keep currentUpsellProduct.
        CheckoutCallback request = new NonceParams(saveAccount, serverPaymentNonce, clientPaymentNonce,
                expiredServerPaymentNonce, rechargeAgreementId, lastUuid,
                paymentMethodNonce, rememberForUser, currentUpsellProduct, paymentOption, rememberCard, useServerNonces);
        checkout(listener, request);
    }


    @Override
    public void checkoutWithPaymentId(CheckoutListener listener,
                                      ProductType currentUpsellProduct, String paymentId, PaymentMethod wechat) {
        CheckoutCallback request = new PaymentIdParams(currentUpsellProduct, paymentId);
        // Only this entry point goes through preCheckout and carries a PaymentMethod (the
        // parameter named wechat); PaymentIdParams ignores currentUpsellProduct.
        preCheckout(listener, request, wechat);
    }

    /**
     * Turns a Braintree PaymentMethodNonce into form fields, adding the server-side nonce strings
     * only for card nonces when hasServerNonces is set.
     */
    private static class NonceParams extends BaseRequest {

        String serverPaymentNonce;
        String clientPaymentNonce;
        String expiredServerPaymentNonce;

        String rechargeAgreementId;
        boolean useSavedCard;
        String braintreeToken;
        boolean isDefault;
        PaymentMethodNonce paymentMethodNonce;
        PaymentMethod paymentOption;
        boolean rememberCard;
        boolean hasServerNonces;


        public NonceParams(boolean saveAccount, String serverPaymentNonce,
                           String clientPaymentNonce,
                           String expiredServerPaymentNonce,
                           String rechargeAgreementId,
                           String lastUuid,
                           PaymentMethodNonce paymentMethodNonce,
                           boolean isDefault,
                           ProductType currentUpsellProduct,
                           PaymentMethod paymentOption,
                           boolean rememberCard,
                           boolean useServerNonces) {

            this.serverPaymentNonce = serverPaymentNonce;
            this.clientPaymentNonce = clientPaymentNonce;
            this.expiredServerPaymentNonce = expiredServerPaymentNonce;
            this.hasServerNonces = useServerNonces;
            this.useSavedCard = saveAccount;
            this.rechargeAgreementId = rechargeAgreementId;
            this.braintreeToken = lastUuid;
            this.paymentMethodNonce = paymentMethodNonce;
            this.isDefault = isDefault;
            this.paymentOption = paymentOption;
            this.rememberCard = rememberCard;

        }

        @Override
        public HashMap<String, String> buildParams() {

            HashMap<String, String> params = new HashMap<String, String>();
            try {
                String nonceOption = null;

                // rdoPaymentOption is put first and unconditionally, so a null nonce still yields
                // a one-entry map {rdoPaymentOption=bt}.
                params.put("rdoPaymentOption", "bt");

                if (paymentMethodNonce != null) {

                    // The client nonce is only sent when server-side nonces are not used.
                    if (!hasServerNonces) {
                        params.put("payment_nonce", paymentMethodNonce.getString());
                    }

                    // Branch order matters: a CardNonce obtained while paymentOption is GOOGLE_PAY
                    // is tagged GPAY here, before the generic CardNonce branch below, so it gets
                    // no cc_num_last4, remembered_for_user or server nonce fields.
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
                        // A LocalPaymentNonce is told apart only by paymentOption; any option
                        // other than the four checked leaves nonceOption null, so no nonceOption
                        // field is sent.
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

                        // Only the last four digits of the card come from the nonce; the full
                        // number never appears in this request.
                        params.put("cc_num_last4", cardNonce.getLastFour());

                        if (rememberCard) {
                            // remembered_for_user is always present for card nonces, as "1" or
                            // "0", taken from rememberCard rather than the isDefault field.
                            params.put("remembered_for_user", "1");
                        }
                        else {
                            params.put("remembered_for_user", "0");
                        }

                        if (!TextUtils.isEmpty(rechargeAgreementId)) {
                            params.put("recharge_agreement_id", rechargeAgreementId);
                        }


                        // When hasServerNonces is true the payment_nonce above was left out and
                        // these take its place; each null or empty string is skipped, e.g. server
                        // "a", client "" and expired null send only server_payment_nonce=a.
                        if (hasServerNonces) {
                            if (!TextUtils.isEmpty(serverPaymentNonce)) {
                                params.put("server_payment_nonce", serverPaymentNonce);
                            }
                            if (!TextUtils.isEmpty(clientPaymentNonce)) {
                                params.put("client_payment_nonce", clientPaymentNonce);
                            }
                            if (!TextUtils.isEmpty(expiredServerPaymentNonce)) {
                                params.put("expired_server_payment_nonce", expiredServerPaymentNonce);
                            }
                        }

                    }

                    // nonceOption stays null for unmatched nonce types, and the empty check keeps
                    // the key out of the map in that case.
                    if(!TextUtils.isEmpty(nonceOption)) {
                        params.put("nonceOption", nonceOption);
                    }
                }

            }
            catch (Exception e) {
                // An exception stops building but the partly filled map is still returned, so
                // execute can post a request holding only the fields put before the failure.
                AnalyticsLogger.sendExceptionToGA(e);
            }

            return params;
        }

    }


    /**
     * Sends a single paymentID field; a null id is stored as a null value, which HashMap permits.
     */
    private static class PaymentIdParams extends BaseRequest {

        private String paymentId;

        public PaymentIdParams(ProductType currentUpsellProduct, String paymentId) {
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


    /**
     * Builds card fields through the inherited getBaseCCParamters, whose argument order differs
     * from this constructor's order.
     */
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
                                String cardExpiry, String cardType, boolean rememberCard, boolean isRecharge, boolean useSavedCardFlag, boolean saveCard) {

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

            HashMap<String, String> params = new HashMap<String, String>();

            try {
                // If getBaseCCParamters throws, the empty map made above is returned, so execute
                // posts only the ink stamp cart fields and original_order_id.
                params = getBaseCCParamters(cardNumber, cardType, isRecharge, cardHolderName, cardExpiry, rememberCard, useSavedCardFlag, saveCard);
            }
            catch (Exception e) {
                AnalyticsLogger.sendExceptionToGA(e);
            }

            return params;
        }

    }

    private static class ElvParams extends BaseRequest {

        String accountNumber;
        String branchCode;
        String bankName;
        String sortCode;
        String reference;
        String accountHolder;
        boolean saveAccount;
        /**
         * paymentType is fixed to "elv" and passed as the first argument of getBaseELVParamters.
         */
        String paymentType = "elv";

        public ElvParams(String accountHolder, String bankName, String accountNumber, String branchCode, String sortCode, String reference, boolean saveAccount) {
            this.accountNumber = accountNumber;
            this.branchCode = branchCode;
            this.accountHolder = accountHolder;
            this.bankName = bankName;
            this.sortCode = sortCode;
            this.reference = reference;

            // A null reference becomes an empty string before building; the other fields are
            // passed on as given, null included.
            if (null == reference) {
                this.reference = "";
            }

            this.saveAccount = saveAccount;
        }

        @Override
        public HashMap<String, String> buildParams() {

            HashMap<String, String> params = new HashMap<String, String>();

            try {
                // Like the card builder, a throw here leaves the empty map to be returned and the
                // request still goes out.
                params = getBaseELVParamters(paymentType, accountHolder, bankName, accountNumber, branchCode, sortCode, reference, saveAccount);
            }
            catch (Exception e) {
                AnalyticsLogger.sendExceptionToGA(e);
            }

            return params;
        }

    }

    /**
     * Holds the sending logic for every builder in this class; subclasses only supply buildParams.
     */
    private abstract static class BaseRequest implements CheckoutCallback {
        @Override
        public void execute(final CheckoutListener listener) {
            try {
                if (null != listener) {
                    listener.showLoading();
                }

                // Ink stamp cart fields form the base, so any key from buildParams added next
                // overrides a cart key of the same name, and original_order_id overrides both.
                HashMap<String, String> mapParams = MDSelfInkStampCart.getInstance().getParams();

                mapParams.putAll(buildParams());
                mapParams.put("original_order_id", UpsellManager.getInstance().getOriginalOrderId());

                // No file is attached on this path; the empty map fills postRequest's file
                // argument.
                HashMap<String, File> fileParams = new HashMap<String, File>();

                // The clicked flag is set before the request goes out and neither callback below
                // clears it.
                SavedCartManager.setCheckoutClicked(true);
                // Only the key names are logged here, not their values.
                Logger.d("Holiday-Checkout", mapParams.keySet().toString());
                ApiClient.getInstance().postRequest(mapParams, fileParams, new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        if (null != listener) {
                            listener.onCheckoutSuccess(result, null);
                        }
                    }

                    @Override
                    public void onFailed(JSONObject error) {
                        if (null != listener) {
                            // On failure the listener's checkout state is reset before the error
                            // is reported; the two-argument execute below does not reset it.
                            listener.resetCheckoutState();
                            listener.onCheckoutFailed(error);
                        }
                    }
                });

            }
            catch (Exception e) {
                // Exceptions while building or posting are only logged: the listener receives no
                // failure callback and the showLoading above is not undone here.
                AnalyticsLogger.error(e.toString());
            }
        }

        @Override
        public void execute(final CheckoutListener listener, final PaymentMethod paymentMethod) {
            try {
                HashMap<String, String> mapParams = MDSelfInkStampCart.getInstance().getParams();

                mapParams.putAll(buildParams());
                mapParams.put("original_order_id", UpsellManager.getInstance().getOriginalOrderId());

                // The stamp file path comes from the same MDSelfInkStampCart singleton as the
                // parameters, and the file is sent under the key Filedata.
                String filePath = MDSelfInkStampCart.getInstance().getFilePath();
                final File stampFile = new File(filePath);

                HashMap<String, File> fileParams = new HashMap<String, File>();
                fileParams.put("Filedata", stampFile);

                SavedCartManager.setCheckoutClicked(true);
                Logger.d("Holiday-Checkout", mapParams.toString());
                // This overload never calls showLoading and hides loading before the request is
                // sent, unlike the one-argument execute.
                if(listener!= null) listener.hideLoading();
                ApiClient.getInstance().postRequest(mapParams, fileParams, new ApiClient.ApiCallback() {
                    @Override
                    public void onSuccess(JSONObject result) {
                        // The stamp file is deleted only after a successful response, so after a
                        // failure it stays on disk; the result of delete is ignored.
                        stampFile.delete();
                        if (null != listener) {
                            // The PaymentMethod passed to execute is handed back with the result,
                            // whereas the one-argument execute passes null.
                            listener.onCheckoutSuccess(result, paymentMethod);
                        }
                    }

                    @Override
                    public void onFailed(JSONObject error) {
                        if (null != listener) {
                            listener.onCheckoutFailed(error);
                        }
                    }
                });

            }
            catch (Exception e) {
                AnalyticsLogger.error(e.toString());
            }
        }

        /**
         * Called once per execute; its map is copied into the cart map with putAll, so the
         * returned map must not be null.
         */
        public abstract HashMap<String, String> buildParams();

    }

}
