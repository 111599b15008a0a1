/*
 * Starts a PayPal checkout through Braintree's PayPalClient and reports the outcome to the shared
 * PaymentListener. startCheckout launches the flow and reports only launch errors. The approved
 * account arrives later, when the activity forwards the browser return to handleBrowserSwitch,
 * which yields either a nonce or an error.
 */
package com.zalrolix.pay.paypal;

import androidx.fragment.app.FragmentActivity;

import com.braintreepayments.api.BraintreeClient;
import com.braintreepayments.api.BrowserSwitchResult;
import com.braintreepayments.api.PayPalAccountNonce;
import com.braintreepayments.api.PayPalCheckoutRequest;
import com.braintreepayments.api.PayPalClient;
import com.zalrolix.pay.braintree.PaymentListener;

public class PayPalHandler {

    private final PayPalClient payPalClient;
    private final FragmentActivity activity;
    private final PaymentListener listener;

    public PayPalHandler(FragmentActivity activity, BraintreeClient client, PaymentListener listener) {
        this.activity = activity;
        this.listener = listener;
        payPalClient = new PayPalClient(client);
    }

    public void handleBrowserSwitch(BrowserSwitchResult result) {
        // This is the only path that delivers the PayPal account nonce. A missing nonce sends the
        // error to onError.
        payPalClient.onBrowserSwitchResult(result, (nonce, error) -> onNonce(nonce, error));
    }

    private void onNonce(PayPalAccountNonce nonce, Exception error) {
        if (nonce != null) {
            listener.onSuccess(nonce);
        } else {
            listener.onError(error);
        }
    }

    public void startCheckout(PayPalInput input) {
        // Amount goes as plain decimal text, e.g. 12.50 gives "12.50", with intent "authorize" and
        // the input currency.
        PayPalCheckoutRequest payPalRequest = new PayPalCheckoutRequest(input.getAmount().toPlainString());
        payPalRequest.setCurrencyCode(input.getCurrency());
        payPalRequest.setIntent("authorize");
        // This callback fires when the flow is launched, not when it finishes.
        payPalClient.tokenizePayPalAccount(activity, payPalRequest, (error) -> onError(error));
    }

    private void onError(Exception error) {
        // A null error means the launch succeeded, so nothing is reported until
        // handleBrowserSwitch runs.
        if (error != null) {
            listener.onError(error);
        }
    }
}
