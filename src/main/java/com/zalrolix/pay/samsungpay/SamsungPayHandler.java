/*
 * Starts a Samsung Pay payment through Braintree's SamsungPayClient and reports the nonce or error
 * to the shared PaymentListener. startPayment first asks the client for a payment-info builder.
 * When the builder arrives, onBuilt fills in the order number, the merchant country and a custom
 * sheet showing the amount, then starts Samsung Pay with a listener that passes results on.
 * checkReadiness is a separate query whose answer goes to the caller's callback.
 */
package com.zalrolix.pay.samsungpay;

import com.braintreepayments.api.BraintreeClient;
import com.braintreepayments.api.SamsungPayClient;
import com.braintreepayments.api.SamsungPayListener;
import com.braintreepayments.api.SamsungPayNonce;
import com.zalrolix.pay.braintree.PaymentListener;
import com.zalrolix.pay.braintree.PaymentResultCallback;
import com.samsung.android.sdk.samsungpay.v2.payment.CardInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.AmountBoxControl;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet;

public class SamsungPayHandler {

    private final SamsungPayClient samsungPayClient;
    private final PaymentListener listener;

    public SamsungPayHandler(BraintreeClient client, PaymentListener listener) {
        this.samsungPayClient = new SamsungPayClient(client);
        this.listener = listener;
    }

    private CustomSheet buildCustomSheet(SamsungPayInput input) {
        CustomSheet customSheet = new CustomSheet();
        AmountBoxControl amountControl = new AmountBoxControl("amountID", input.getCurrency());
        // The total is converted to float, so digits beyond float precision are lost. A value such
        // as 12.50 converts exactly.
        amountControl.setAmountTotal(input.getAmount().floatValue(), "_price_only_");
        amountControl.setCurrencyCode(input.getCurrency());
        customSheet.addControl(amountControl);
        return customSheet;
    }

    public void checkReadiness(PaymentResultCallback callback) {
        // The readiness result goes to the caller's callback, not to the listener.
        samsungPayClient.isReadyToPay(callback::onResult);
    }

    public void startPayment(SamsungPayInput input) {
        // The input is captured so the builder callback can fill in the payment info once the
        // client answers.
        samsungPayClient.buildCustomSheetPaymentInfo((builder, error) -> onBuilt(input, builder, error));
    }

    private void onBuilt(SamsungPayInput input, CustomSheetPaymentInfo.Builder builder, Exception error) {
        // A null builder means the client could not prepare payment info, and its error goes to
        // the listener without Samsung Pay being started.
        if (builder != null) {
            CustomSheetPaymentInfo customSheetPaymentInfo = builder
                    .setOrderNumber(input.getOrderNumber())
                    .setAddressInPaymentSheet(CustomSheetPaymentInfo.AddressInPaymentSheet.DO_NOT_SHOW)
                    .setMerchantCountryCode(input.getMerchantCountryCode())
                    .setCustomSheet(buildCustomSheet(input))
                    .build();

            SamsungPayListener spListener = new SamsungPayListener() {
                @Override
                public void onSamsungPayCardInfoUpdated(CardInfo cardInfo, CustomSheet customSheet) {
                    // When the user changes card, the sheet received here is handed back to the
                    // client unchanged.
                    samsungPayClient.updateCustomSheet(customSheet);
                }

                @Override
                public void onSamsungPayStartSuccess(SamsungPayNonce nonce, CustomSheetPaymentInfo customSheetPaymentInfo) {
                    // Success and start errors both end at the shared listener, so callers see
                    // Samsung Pay like any other method.
                    listener.onSuccess(nonce);
                }

                @Override
                public void onSamsungPayStartError(Exception error) {
                    listener.onError(error);
                }
            };
            samsungPayClient.startSamsungPay(customSheetPaymentInfo, spListener);
        } else {
            listener.onError(error);
        }
    }

}
