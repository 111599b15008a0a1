/*
 * Wraps the Amplitude client for the app's analytics and tracks which screen the user is on. init
 * has to run first: it sets up the client, points it at the backend's "amplitude" path as the
 * server URL stands then, and registers activity callbacks that update the two shared screen-name
 * fields. Each event method builds a JSONObject of properties and passes it to sendAmplitudeEvent;
 * a JSONException while building is printed and that event is not sent. Some methods are static,
 * others need an instance, which the protected constructor leaves to subclasses and this package.
 */
package com.alnoro.wrenda.commonlibrary.tools;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.amplitude.api.Amplitude;
import com.amplitude.api.AmplitudeClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/**
 * The app's product analytics, on Amplitude. Events go to the app's own backend (path
 * "amplitude" under ActivityNames.getServerUrl), which hands them on.
 */
public class AnalyticsTools {

    /** Screen labels of where the user came from (see getThisActivityName, getLastActivityName). */
    public static final String Unknown = "Unknown";
    public static final String Home = "Home";
    public static final String Drawer = "Drawer";
    public static final String Account = "Account";
    public static final String PhotoSelection = "PhotoSelection";
    public static final String PhotoEdit = "PhotoEdit";
    public static final String PrintCustomization = "PrintCustomization";
    public static final String AddressScreen = "AddressScreen";
    public static final String AddressSelection = "AddressSelection";
    public static final String ShoppingCart = "ShoppingCart";
    public static final String CheckOut = "CheckOut";

    /**
     * What a checkout is reported with.
     */
    public static class PurchaseParams {
        /**
         * Each key becomes a property of its own on the checkout event, with its count as the
         * value.
         */
        public HashMap<String, Integer> printCounts;
        public String orderId;
        /**
         * Merged the same way after printCounts, so on a shared key the upgrade's value is the one
         * sent.
         */
        public HashMap<String, Object> upgrades;
        public int itemCount;
        public float subtotal;
        public float shipping;
        public float total;
        public String currencyCode;
        public String paymentMethod;
    }

    /**
     * Written by init and by the resume callback below; null until one of them runs.
     */
    private static String thisActivityName;
    private static String lastActivityName;

    protected AnalyticsTools() {
    }

    private static AmplitudeClient amplitude() {
        return Amplitude.getInstance();
    }

    public static void init(String apiKey, Activity activity, Application application, String baseId) {
        // The server URL is read once here, so a later server switch doesn't change where events
        // go.
        amplitude().initialize(application, apiKey, baseId)
                .setServerUrl(ActivityNames.getServerUrl() + "amplitude")
                .enableForegroundTracking(application);
        // The callbacks registered below only see resumes from now on, so the current activity is
        // named here; without it the first switch would leave lastActivityName null.
        if (activity != null) {
            thisActivityName = activity.getClass().getSimpleName();
        }
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityResumed(Activity resumed) {
                String name = resumed.getClass().getSimpleName();
                // Resuming the screen already current changes nothing, so lastActivityName stays
                // the real previous screen; e.g. Home then PhotoSelection gives
                // this=PhotoSelection, last=Home, and going back gives this=Home,
                // last=PhotoSelection.
                if (!name.equals(thisActivityName)) {
                    lastActivityName = thisActivityName;
                    thisActivityName = name;
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle state) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle state) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
            }
        });
    }

    /**
     * The screen the user is on, and the one before it (simple class names), null until known.
     */
    public static String getThisActivityName() {
        return thisActivityName;
    }

    public static String getLastActivityName() {
        return lastActivityName;
    }

    /**
     * Switches sending to Amplitude on or off.
     */
    public void setAmplitudeTrackOpen(boolean open) {
        // Opt-out is the inverse of open: setOptOut(true) stops sending.
        amplitude().setOptOut(!open);
    }

    public void sendUserProperty(String country, String launchType, String locale) {
        try {
            amplitude().setUserProperties(new JSONObject().put("Country", country)
                    .put("LaunchType", launchType).put("Locale", locale));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void appLaunched(boolean isFirstLaunch, String cartId) {
        try {
            // put with a null value removes the key, so a null cartId leaves CartID out of the
            // event.
            sendAmplitudeEvent("App.Launch", new JSONObject().put("FirstLaunch", isFirstLaunch).put("CartID", cartId));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void logAppLaunchOptions(String launchMethod, JSONObject properties) {
        try {
            // The properties are copied through their text so adding "Method" leaves the caller's
            // object untouched; a null properties throws NullPointerException, which isn't caught
            // here.
            sendAmplitudeEvent("App.Launch.Options", new JSONObject(properties.toString()).put("Method", launchMethod));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updateLaunchOptionsProperty(String launchMethod, JSONObject properties) {
        setUserProperty("LaunchMethod", launchMethod);
    }

    /**
     * A paid order; exchangedToUsd when its amounts were converted to US dollars at checkout.
     */
    public static void checkOutPaymentReceivedSuccess(PurchaseParams params, String storeName, boolean exchangedToUsd) {
        try {
            // Currency is "USD" when the amounts were converted, else the order's own code; e.g.
            // currencyCode "GBP" with exchangedToUsd true is reported as "USD".
            JSONObject properties = new JSONObject()
                    .put("OrderID", params.orderId).put("Store", storeName).put("ItemCount", params.itemCount)
                    .put("Subtotal", params.subtotal).put("Shipping", params.shipping).put("Total", params.total)
                    .put("Currency", exchangedToUsd ? "USD" : params.currencyCode)
                    .put("PaymentMethod", params.paymentMethod);
            // Counts and upgrades go in at the top level, so a key such as "Total" would replace
            // the fixed property of that name; both maps must be non-null or the
            // NullPointerException escapes.
            for (java.util.Map.Entry<String, Integer> count : params.printCounts.entrySet()) {
                properties.put(count.getKey(), count.getValue());
            }
            for (java.util.Map.Entry<String, Object> upgrade : params.upgrades.entrySet()) {
                properties.put(upgrade.getKey(), upgrade.getValue());
            }
            sendAmplitudeEvent("Checkout.Payment.Received", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void framesPurchase(String frameName, double price, String entry, String quantity) {
        try {
            // Price goes as a number, Quantity as the text the caller gives.
            sendAmplitudeEvent("Frames.Purchase", new JSONObject().put("Frame", frameName).put("Price", price)
                    .put("Entry", entry).put("Quantity", quantity));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The series list seen, opened from the drawer or after an order ("drawer" / "pcu"). */
    public static void framesSelectionViewed(String source) {
        try {
            sendAmplitudeEvent("Frames.Selection.View", new JSONObject().put("Source", source));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** A series product opened from the list, with the category it is listed in. */
    public static void framesPDPViewed(String category, String frame) {
        try {
            sendAmplitudeEvent("Frames.PDP.View", new JSONObject().put("Category", category).put("Frame", frame));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void setDeviceId(String deviceId) {
        amplitude().setDeviceId(deviceId);
    }

    public static void setUserProperty(String name, String value) {
        try {
            amplitude().setUserProperties(new JSONObject().put(name, value));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forgets the signed-in user: later events belong to a new, anonymous device id.
     */
    public static void resetUser() {
        // Clearing the user id stops later events being tied to the old user, and the fresh device
        // id starts a new anonymous identity.
        amplitude().setUserId(null);
        amplitude().regenerateDeviceId();
    }

    public static void sendAmplitudeEvent(String event) {
        amplitude().logEvent(event);
    }

    public static void sendAmplitudeEvent(String event, JSONObject properties) {
        amplitude().logEvent(event, properties);
    }

    /**
     * A button of the home screen was tapped.
     */
    public static void homeScreenButtonTapped(String button) {
        try {
            sendAmplitudeEvent("Home Screen Button Tapped", new JSONObject().put("button", button));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void addressScreenShipToThisAddressButtonTapped() {
        // The event name is the screen label plus a suffix, e.g.
        // "AddressScreen_ShipToThisAddressTapped".
        sendAmplitudeEvent(AddressScreen + "_ShipToThisAddressTapped");
    }

    public static void addressScreenSubmissionRequested() {
        sendAmplitudeEvent(AddressScreen + "_SubmissionRequested");
    }

    public static void addressScreenSubmissionReceivedSuccess() {
        sendAmplitudeEvent(AddressScreen + "_SubmissionReceivedSuccess");
    }

    public static void addressScreenSubmissionReceivedFailure() {
        sendAmplitudeEvent(AddressScreen + "_SubmissionReceivedFailure");
    }
}
