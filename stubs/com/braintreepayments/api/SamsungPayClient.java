package com.braintreepayments.api;

/*
 * Stand-in for part of the Braintree Android SDK v4 (com.braintreepayments.api). The served
 * 4.50.0 modules need Room 2.4 and WorkManager at run time (not served) and Braintree's gateway,
 * a billing service that is not rebuilt. Only the members the app calls.
 */
import com.samsung.android.sdk.samsungpay.v2.payment.CustomSheetPaymentInfo;
import com.samsung.android.sdk.samsungpay.v2.payment.sheet.CustomSheet;

/** Samsung Pay (the Samsung Pay app can't be had): not ready unless the gateway is approving. */
public class SamsungPayClient {
    public SamsungPayClient(BraintreeClient client) {
    }

    public void isReadyToPay(SamsungIsReadyToPayCallback callback) {
        callback.onResult(BraintreeClient.isApproving(), null);
    }

    public void buildCustomSheetPaymentInfo(BuildCustomSheetPaymentInfoCallback callback) {
        if (BraintreeClient.isApproving()) {
            callback.onResult(new CustomSheetPaymentInfo.Builder(), null);
        } else {
            callback.onResult(null, new Exception("Samsung Pay is not ready"));
        }
    }

    public void updateCustomSheet(CustomSheet customSheet) {
    }

    public void startSamsungPay(CustomSheetPaymentInfo paymentInfo, SamsungPayListener listener) {
        if (BraintreeClient.isApproving()) {
            listener.onSamsungPayStartSuccess(new SamsungPayNonce(BraintreeClient.issue("tokensp_")), paymentInfo);
        } else {
            listener.onSamsungPayStartError(new Exception("Samsung Pay cancelled"));
        }
    }
}
