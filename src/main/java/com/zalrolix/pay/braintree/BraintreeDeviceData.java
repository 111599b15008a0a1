/*
 * Collects Braintree device data at most once until cleared and keeps the result in static state
 * that checkout code reads. requestDeviceDataAtLaunch obtains a client through a PaymentFlow whose
 * results are ignored. getDeviceDataCustom then runs the DataCollector, whose callback marks the
 * data as returned and stores it as the correlation id. waitDeviceData lets a caller hold off
 * until that callback arrives or a timeout passes, and getBrainTreeCorrelationId reports the
 * stored value or a fixed placeholder. setEnableCollectDeviceData and clearBrainTreeCorrelationId
 * change that shared state.
 */
package com.zalrolix.pay.braintree;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.braintreepayments.api.BraintreeClient;
import com.braintreepayments.api.DataCollector;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.alnoro.wrenda.commonlibrary.tools.Logger;

public class BraintreeDeviceData {
    public interface DeviceDataCallback {
        void onComplete();
    }

    private static boolean requested = false;
    /**
     * Read by the main-thread poll in waitDeviceData; volatile makes the collector callback's
     * write visible there.
     */
    private static volatile boolean dataReturned = false;
    private final static Handler mainHandler = new Handler(Looper.getMainLooper());

    private static boolean collectEnabled = false;

    private static String correlationId;

    public static void getDeviceDataCustom(BraintreeClient braintreeClient) {
        if (braintreeClient != null) {
            // Reset before collecting, so a wait started now waits for this run instead of seeing
            // an earlier result.
            dataReturned = false;
            new DataCollector(braintreeClient).collectDeviceData(ActivityNames.getApplication(), (deviceData, exception) -> {
                // Set whatever the outcome, so waiters stop as soon as the collector answers.
                dataReturned = true;
                Logger.i("BrainTreeDeviceDataUtil", "dataHasReturn ");
                setBrainTreeCorrelationId(deviceData);
            });
        }
    }

    public static void requestDeviceDataAtLaunch(@Nullable AppCompatActivity activity) {
        // get basic info for device
        if (activity == null) {
            activity = BaseActivity.getLastPossibleActivity();
        }

        if (activity == null || requested) {
            return;
        }

        // Set before the client arrives, so a second call while the token fetch is pending returns
        // early; only clearBrainTreeCorrelationId sets it back.
        requested = true;
        PaymentFlow paymentFlow = new PaymentFlow(activity, new NoOpPaymentListener());
        paymentFlow.requestClient(BraintreeDeviceData::getDeviceDataCustom);
    }

    public static String getBrainTreeCorrelationId() {
        String deviceData;
        if (collectEnabled) {
            // With collection on, a null or empty value means nothing has arrived yet. For
            // example, setEnableCollectDeviceData(false) stores "", and turning collection back on
            // then yields "time_out".
            if (TextUtils.isEmpty(correlationId)) {
                deviceData = "time_out";
            } else {
                deviceData = correlationId;
            }
        } else {
            deviceData = "collect_data_off";
        }
        Logger.i("BrainTreeDeviceDataUtil", "deviceData " + deviceData);
        return deviceData;
    }

    /**
     * Polls on the main thread every second and completes once data returns or 10,000 ms have
     * passed, so at most about 11 checks. When no wait is needed, callback runs at once on the caller's
     * thread.
     */
    public static void waitDeviceData(BraintreeDeviceData.DeviceDataCallback callback) {
        if (collectEnabled && !dataReturned) {
            final long start = System.currentTimeMillis();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (dataReturned || System.currentTimeMillis() - start >= 10_000L) {
                        Logger.i("BrainTreeDeviceDataUtil", "deviceDataCallBack onComplete ");
                        callback.onComplete();
                    } else {
                        Logger.i("BrainTreeDeviceDataUtil", "postDelayed ");
                        mainHandler.postDelayed(this, 1_000);
                    }
                }
            });
        } else {
            callback.onComplete();
        }
    }

    public static void setBrainTreeCorrelationId(String id) {
        correlationId = id;
    }

    public static void clearBrainTreeCorrelationId() {
        correlationId = null;
        requested = false;
        dataReturned = false;
    }

    public static void setEnableCollectDeviceData(boolean enable) {
        collectEnabled = enable;
        if (!enable) {
            correlationId = "";
        }
    }
}
