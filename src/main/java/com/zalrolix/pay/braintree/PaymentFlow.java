/*
 * Drives Braintree payments for one activity: every public entry point first obtains a
 * BraintreeClient through requestClient, then routes the work to a method-specific handler. The
 * client comes from a cached instance, a token given through setToken, or a token fetched from the
 * server, and is kept for later calls. Handlers are created lazily on first use and share the
 * flow's listener, which receives nonces and errors. Activity results and browser-switch returns
 * are routed by request code to the matching handler.
 */
package com.zalrolix.pay.braintree;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.braintreepayments.api.BraintreeClient;
import com.braintreepayments.api.BrowserSwitchResult;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient;
import com.alnoro.wrenda.commonlibrary.retrofit.FPApiStores;
import com.alnoro.wrenda.commonlibrary.tools.json.JsonUtils;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.pay.card.CardInput;
import com.zalrolix.pay.card.CardTokenizer;
import com.zalrolix.pay.exception.InvalidBtTokenException;
import com.zalrolix.pay.googlepay.GooglePayData;
import com.zalrolix.pay.googlepay.GooglePayHandler;
import com.zalrolix.pay.localpayment.LocalPaymentCallback;
import com.zalrolix.pay.localpayment.LocalPaymentHandler;
import com.zalrolix.pay.localpayment.LocalPaymentInput;
import com.zalrolix.pay.paypal.PayPalHandler;
import com.zalrolix.pay.paypal.PayPalInput;
import com.zalrolix.pay.samsungpay.SamsungPayHandler;
import com.zalrolix.pay.samsungpay.SamsungPayInput;
import com.zalrolix.pay.threedsecure.ThreeDSecureHandler;
import com.zalrolix.pay.threedsecure.ThreeDSecureInput;
import com.zalrolix.pay.threedsecure.VerificationContinuation;

import org.json.JSONObject;

public class PaymentFlow {
    private final PaymentListener listener;
    private final FragmentActivity activity;
    /**
     * Once set it is never replaced, and every callback and handler receives this same instance.
     */
    private BraintreeClient client;
    /**
     * Set by setToken or by a successful fetch; only consulted while client is still null.
     */
    private String token = null;

    private CardTokenizer cardTokenizer;
    private PayPalHandler payPalHandler;
    private LocalPaymentHandler localPaymentHandler;
    private ThreeDSecureHandler threeDSecureHandler;
    private GooglePayHandler googlePayHandler;
    private SamsungPayHandler samsungPayHandler;

    public PaymentFlow(FragmentActivity activity, PaymentListener listener) {
        this.listener = listener;
        this.activity = activity;
    }

    /**
     * Asks the server for a client token. On success the callback runs later on the response path.
     * On failure only the listener hears about it, with an InvalidBtTokenException, and the
     * callback never runs.
     */
    private void fetchClientToken(ClientCallback callback) {
        FPApiStores api = ApiClient.getService(FPApiStores.class);

        ApiClient.request(api.getBtToken(), new ApiCallback() {

            @Override
            public void onSuccess(Object response) {
                // The cast assumes the token request answers with a JSONObject.
                handleTokenResponse((JSONObject) response);
            }
            public void handleTokenResponse(JSONObject response) {
                // Both a true result flag and a non-empty token are required. A true flag with
                // token "", for example, still goes to onFailure, passing the message field, or ""
                // when it is absent.
                if (JsonUtils.optBoolean(response, "result", false) && !TextUtils.isEmpty(response.optString("token"))) {
                    token = response.optString("token");
                    // an answer to an earlier fetch may have made the client a payment already runs on
                    if (client == null) {
                        client = new BraintreeClient(activity, token);
                    }
                    if (callback != null) {
                        callback.onResult(client);
                    }
                } else {
                    onFailure(response.optString("message"));
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                listener.onError(new InvalidBtTokenException(errorMsg));
            }

            @Override
            public void onFinish() {
            }
        });
    }

    /**
     * Three cases: a cached client is passed to callback at once, a stored token builds the client
     * synchronously, and otherwise a network fetch delivers it later. Calls made while a fetch is
     * pending each start their own fetch.
     */
    public void requestClient(ClientCallback callback) {
        if (client != null) {
            callback.onResult(client);
        } else if (!TextUtils.isEmpty(token)) {
            client = new BraintreeClient(activity, token);
            callback.onResult(client);
        } else {
            fetchClientToken(callback);
        }
    }

    /**
     * Does not change the client once one exists, since requestClient checks the client first.
     */
    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    /**
     * Only GOOGLE_PAY and SAMSUNG_PAY reach a handler; for any other method callback is never
     * invoked.
     */
    public void startPayment(PaymentMethod paymentMethod, PaymentResultCallback callback) {
        requestClient(client -> dispatchPayment(paymentMethod, callback, client));
    }

    private void dispatchPayment(PaymentMethod paymentMethod, PaymentResultCallback callback, BraintreeClient client) {
        switch (paymentMethod) {
            case GOOGLE_PAY:
                getGooglePayHandler(client).checkReadiness(callback);
                break;
            case SAMSUNG_PAY:
                getSamsungPayHandler(client).checkReadiness(callback);
                break;
            default:
                break;
        }
    }

    public void startRequest(PaymentAmount request) {
        requestClient(client -> dispatchRequest(request, client));
    }

    /**
     * The instanceof checks run in this order, so an object matching more than one type takes the
     * first branch. A plain PaymentAmount or any other type is ignored, and nothing reaches the
     * listener.
     */
    private void dispatchRequest(PaymentAmount request, BraintreeClient client) {
        if(request instanceof SamsungPayInput){
            getSamsungPayHandler(client).startPayment((SamsungPayInput)request);
        }else if(request instanceof  GooglePayData){
            getGooglePayHandler(client).requestPayment((GooglePayData)request);
        }else if(request instanceof PayPalInput){
            getPayPalHandler(client).startCheckout((PayPalInput) request);
        }else if(request instanceof  CardInput){
            getCardTokenizer(client).submit((CardInput)request);
        }
    }

    public void startCustomPayment(LocalPaymentInput request, LocalPaymentCallback callback) {
        requestClient(client -> dispatchCustomPayment(request, callback, client));
    }

    private void dispatchCustomPayment(LocalPaymentInput request, LocalPaymentCallback callback, BraintreeClient client) {
        getLocalPaymentHandler(client).startPayment(request, callback);
    }

    /**
     * Reaches the LocalPaymentHandler cached by startCustomPayment; if called before it, this
     * creates a fresh handler.
     */
    public void resumePayment() {
        requestClient(client -> completeWithClient(client));
    }

    private void completeWithClient(BraintreeClient client) {
        getLocalPaymentHandler(client).resumePayment();
    }

    public void startPaymentUpdate(ThreeDSecureInput request, VerificationContinuation continuation) {
        requestClient(client -> dispatchPaymentUpdate(request, continuation, client));
    }
    private void dispatchPaymentUpdate(ThreeDSecureInput request, VerificationContinuation continuation, BraintreeClient client) {
        getThreeDSecureHandler(client).performVerification(request, continuation);
    }

    /**
     * The lambda captures data, so the Intent is handled whenever the client becomes available,
     * possibly after a token fetch.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        requestClient(client -> dispatchActivityResult(requestCode, resultCode, data, client));
    }
    private void dispatchActivityResult(int requestCode, int resultCode, Intent data, BraintreeClient client)
    {
        // Request codes select the handler, and unmatched codes are dropped. The same code is
        // routed to ThreeDSecureHandler here and in deliverBrowserResult.
        switch (requestCode) {
            case 13593: {
                GooglePayHandler helper = getGooglePayHandler(client);
                helper.handleActivityResult(requestCode, resultCode, data);
            }
            break;
            case 13487: {
                ThreeDSecureHandler helper = getThreeDSecureHandler(client);
                helper.handleActivityResult(requestCode, resultCode, data);
            }
            break;
            default:
                break;
        }
    }

    /**
     * The host activity resumed: a browser switch it came back from delivers its result.
     */
    public void onResume() {
        handleBrowserSwitch();
    }

    /**
     * Without a token or client this triggers a token fetch before any result can be delivered.
     */
    public void handleBrowserSwitch() {
        requestClient(client -> deliverBrowserResult(client));
    }

    private void deliverBrowserResult(BraintreeClient client) {
        BrowserSwitchResult browserResult = client.deliverBrowserSwitchResult(activity);
        if (browserResult != null) {
            // Routed by the result's request code; other codes and a null result are ignored.
            switch (browserResult.getRequestCode()) {
                case 13591:{
                    PayPalHandler helper = getPayPalHandler(client);
                    helper.handleBrowserSwitch(browserResult);
                }
                break;
                case 13487:{
                    ThreeDSecureHandler helper = getThreeDSecureHandler(client);
                    helper.handleBrowserSwitch(browserResult);
                }
                break;
                case 13596:
                    {
                        LocalPaymentHandler helper = getLocalPaymentHandler(client);
                        helper.handleBrowserSwitch(browserResult);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Each getter builds its handler on the first call and returns the cached one afterwards,
     * ignoring the client argument then. Because client is never replaced, all handlers share one
     * client.
     */
    private CardTokenizer getCardTokenizer(BraintreeClient client) {
        if (cardTokenizer == null) {
            cardTokenizer = new CardTokenizer(client, listener);
        }
        return cardTokenizer;
    }

    private SamsungPayHandler getSamsungPayHandler(BraintreeClient client) {
        if (samsungPayHandler == null) {
            samsungPayHandler = new SamsungPayHandler(client, listener);
        }
        return samsungPayHandler;
    }

    /**
     * The GooglePay, ThreeDSecure, LocalPayment and PayPal handlers also take the activity; the
     * card and Samsung Pay handlers do not.
     */
    private GooglePayHandler getGooglePayHandler(BraintreeClient client) {
        if (googlePayHandler == null) {
            googlePayHandler = new GooglePayHandler(activity, client, listener);
        }
        return googlePayHandler;
    }

    private ThreeDSecureHandler getThreeDSecureHandler(BraintreeClient client) {
        if (threeDSecureHandler == null) {
            threeDSecureHandler = new ThreeDSecureHandler(activity, client, listener);
        }
        return threeDSecureHandler;
    }

    private LocalPaymentHandler getLocalPaymentHandler(BraintreeClient client) {
        if (localPaymentHandler == null) {
            localPaymentHandler = new LocalPaymentHandler(activity, client, listener);
        }
        return localPaymentHandler;
    }

    private PayPalHandler getPayPalHandler(BraintreeClient client) {
        if (payPalHandler == null) {
            payPalHandler = new PayPalHandler(activity, client, listener);
        }
        return payPalHandler;
    }
}
