/*
 * Runs Braintree local payments in three steps. startPayment builds a request whose country and
 * payment type depend on the PaymentMethod, stores the returned result and hands its payment id to
 * the caller. resumePayment then opens approval for that stored result. handleBrowserSwitch
 * receives the return from the browser and reports a nonce or an error to the shared
 * PaymentListener. The pending result is the only state these steps share, so resumePayment does
 * nothing until a start has succeeded.
 */
package com.zalrolix.pay.localpayment;

import androidx.fragment.app.FragmentActivity;

import com.braintreepayments.api.BraintreeClient;
import com.braintreepayments.api.BrowserSwitchException;
import com.braintreepayments.api.BrowserSwitchResult;
import com.braintreepayments.api.LocalPaymentClient;
import com.braintreepayments.api.LocalPaymentNonce;
import com.braintreepayments.api.LocalPaymentRequest;
import com.braintreepayments.api.LocalPaymentResult;
import com.braintreepayments.api.PostalAddress;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.pay.braintree.PaymentListener;
import com.alnoro.wrenda.commonlibrary.data.CountryData;

import org.json.JSONException;

public class LocalPaymentHandler {

    private final LocalPaymentClient localPaymentClient;
    private final FragmentActivity activity;
    private final PaymentListener listener;

    // Result of the last started payment, waiting for approval.
    private LocalPaymentResult pendingResult;

    public LocalPaymentHandler(FragmentActivity activity, BraintreeClient client, PaymentListener listener) {
        this.activity = activity;
        localPaymentClient = new LocalPaymentClient(client);
        this.listener = listener;
    }

    private LocalPaymentRequest buildRequest(LocalPaymentInput input) {
        PaymentMethod paymentMethod = input.getPaymentType();
        PostalAddress address = new PostalAddress();
        LocalPaymentRequest request = new LocalPaymentRequest();
        request.setCurrencyCode(input.getCurrency());
        // The amount is sent as plain decimal text, e.g. 12.50 stays "12.50".
        request.setAmount(input.getAmount().toPlainString());
        // No shipping address is requested, so the request carries only the country-only address
        // set below.
        request.setShippingAddressRequired(false);
        // Each listed method fixes both the address country and the payment type, so IDEAL gives
        // country "NL" and type "ideal". For any other method both stay unset, and the empty
        // address is still attached.
        if (paymentMethod == PaymentMethod.IDEAL) {
            address.setCountryCodeAlpha2("NL");
            request.setPaymentType("ideal");
        } else if (paymentMethod == PaymentMethod.BANCONTACT) {
            address.setCountryCodeAlpha2("BE");
            request.setPaymentType("bancontact");
        } else if (paymentMethod == PaymentMethod.P24) {
            address.setCountryCodeAlpha2("PL");
            request.setPaymentType("p24");
        } else if (paymentMethod == PaymentMethod.SOFORT_BRAIN_TREE) {
            // For Sofort the country comes from CountryData and is either DE or AT. If neither
            // matches, no country is set, but the type is still "sofort".
            if (CountryData.isDE()) {
                address.setCountryCodeAlpha2("DE");
            } else if (CountryData.isAT()) {
                address.setCountryCodeAlpha2("AT");
            }
            request.setPaymentType("sofort");
        }
        request.setAddress(address);
        return request;
    }

    public void startPayment(LocalPaymentInput input, LocalPaymentCallback callback) {
        // Clearing first means that a failed start leaves nothing for resumePayment to approve.
        pendingResult = null;
        localPaymentClient.startPayment(buildRequest(input), (result, error) -> onPaymentStarted(callback, result, error));
    }

    private void onPaymentStarted(LocalPaymentCallback callback, LocalPaymentResult result, Exception error) {
        if (result != null) {
            // This stored result is what resumePayment later approves. The payment id goes to the
            // caller, not to the listener.
            pendingResult = result;
            callback.onPaymentId(result.getPaymentId());
        } else {
            listener.onError(error);
        }
    }

    public void resumePayment() {
        // Without a successful start there is nothing to approve, so the call returns silently.
        if (pendingResult == null) {
            return;
        }
        try {
            localPaymentClient.approvePayment(activity, pendingResult);
        } catch (JSONException | BrowserSwitchException e) {
            // A failure to build or launch the approval is logged and also reported to the
            // listener.
            e.printStackTrace();
            listener.onError(e);
        }
    }

    public void handleBrowserSwitch(BrowserSwitchResult result) {
        // The activity is passed along with the browser result. A nonce goes to onSuccess and
        // otherwise the error goes to onError.
        localPaymentClient.onBrowserSwitchResult(activity, result, (nonce, error) -> onNonce(nonce, error));
    }

    private void onNonce(LocalPaymentNonce nonce, Exception error) {
        if (nonce != null) {
            listener.onSuccess(nonce);
        } else {
            listener.onError(error);
        }
    }
}
