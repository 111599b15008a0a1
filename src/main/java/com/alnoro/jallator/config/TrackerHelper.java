/*
 * Sends the app's analytics events to Firebase Analytics and, for purchases and frame products,
 * also to the Facebook, AppsFlyer, Amplitude and shared AnalyticsTracker helpers. Most Firebase
 * traffic goes through sendFirebaseEvent. It checks the client-side disable switch, cleans the
 * event name, stores that name under ITEM_CATEGORY, and passes the bundle through sanitizeBundle,
 * which renames keys with sanitizeEventName, splits strings longer than 100 characters with
 * splitLongText and drops value types it does not handle. The promo overlay and A/B test events
 * share two static flags, so each is logged at most once. Purchase tracking runs in a fixed order,
 * and test purchases and the stage server stop it partway through.
 */
package com.alnoro.jallator.config;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.alnoro.jallator.AppConfig;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.FBYActivity;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.info.InstallInfo;
import com.alnoro.jallator.info.Price;
import com.alnoro.jallator.info.UserSession;
import com.alnoro.jallator.tools.AnalyticsLogger;
import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartItem;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary;
import com.alnoro.wrenda.commonlibrary.analytics.AnalyticsTracker;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.model.ServerKind;
import com.alnoro.wrenda.commonlibrary.tools.AnalyticsTools;
import com.alnoro.wrenda.commonlibrary.tools.AppsFlyerTracker;
import com.alnoro.wrenda.commonlibrary.tools.FacebookTracker;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.fpnl.R;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.screens.mydeals.upsell.DeeplinkChecker;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPcuManager;

import java.security.SecureRandom;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * User property keys set here:
 *
 * custom_country
 * custom_language
 * custom_user_type
 */
public class TrackerHelper {

    //region api_promo_overlay and api_ab_test
    static boolean promoOverlayTracked = false;
    /**
     * Each flag is set on the first call of its method, and nothing here resets either one, so
     * each event is sent at most once while this class's static state lives.
     */
    static boolean abTestTracked = false;
    /**
     * Both times are milliseconds and are sent as seconds, so 2500 becomes 2.5.
     */
    public static void track4in1PromoOverlay(long requestTimeMs, long displayTimeMs) {
        if (promoOverlayTracked) return;
        // The flag is set before sending, so even when Firebase is disabled or sending fails,
        // later calls do nothing.
        promoOverlayTracked = true;

        String currentScreenName = getCurrentScreen();
        Bundle bundle = new Bundle();
        bundle.putString("action_screen", currentScreenName);
        bundle.putDouble("po_request_from_app_launch", requestTimeMs / 1000.0);
        bundle.putDouble("po_display_from_app_launch", displayTimeMs / 1000.0);
        sendFirebaseEvent(PurpleRainApp.getLastInstance(), "api_promo_overlay", bundle);
    }
    /**
     * ab_fetch_duration is the difference in seconds: a request at 1200 ms and a get at 3700 ms
     * give 2.5. ab_result is 1 for test A and 0 otherwise.
     */
    public static void track4in1ABTest(
            long requestTimeMs, long getTimeMs, boolean isTestA) {
        if (abTestTracked) return;
        abTestTracked = true;

        String currentScreenName = getCurrentScreen();
        Bundle bundle = new Bundle();
        bundle.putString("action_screen", currentScreenName);
        bundle.putDouble("ab_request_from_app_launch", requestTimeMs / 1000.0);
        bundle.putDouble("ab_get_from_app_launch", getTimeMs / 1000.0);
        bundle.putDouble("ab_fetch_duration", (getTimeMs - requestTimeMs) / 1000.0);
        bundle.putInt("ab_result", isTestA ? 1 : 0);

        sendFirebaseEvent(PurpleRainApp.getLastInstance(), "api_ab_test", bundle);
    }
    //endregion

    public static void sendTaplyticsView(Context context, String itemCategory) {
        // Nothing is sent while the experiment config is disabled. The category "cart" becomes the
        // event "Android-Screen-cart".
        if (!ExperimentConfig.ENABLED()) return;
        String experimentEvent = "Android-Screen-" + itemCategory;
        ExperimentConfig.trackEvent(experimentEvent);
    }

    public static void sendView(FragmentActivity context, String viewContainerName) {
        try {
            // Checked here as well as in sendFirebaseEvent because setCurrentScreen below calls
            // Firebase directly.
            if(Price.isClientFirebaseDisable()){
                Logger.e("TrackerHelper","sendFirebaseEvent: firebase tracking is disabled");
                return;
            }
            if (context != null)
            {
                // An event named after the screen is logged first, then the screen is set as
                // current. The catch keeps any exception from reaching the caller.
                sendFirebaseEvent(context, viewContainerName, null);
                FirebaseAnalytics.getInstance(context).setCurrentScreen(context, viewContainerName, null);
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendEvent(Context context, String eventCategory, String eventAction, String eventLabel, Long eventValue) {
        sendEvent(context, eventCategory, eventAction, eventLabel, eventValue, true);
    }

    /**
     * With plusCartName, the label is prefixed by the cart name and a space, so cart "Prints" and
     * label "Add" give "Prints Add". eventValue must not be null because it is unboxed into a
     * long.
     */
    public static void sendEvent(Context context, String eventCategory, String eventAction, String eventLabel, Long eventValue, boolean plusCartName) {
        if (plusCartName)
        {
            sendFirebaseEvent(context, eventCategory, eventAction, Cart.getInstance().getCartName() + " " + eventLabel, eventValue);
        }
        else
            sendFirebaseEvent(context, eventCategory, eventAction, eventLabel, eventValue);
    }

    //firebase:
    public static void doGADimensionByAppLaunch(boolean isFirsLaunch) {
        // Picks the user type: first launch gives FirstLaunch, a logged-in user with a non-empty
        // last order number gives Returning, and anyone else gives New. Each branch sends the
        // dimension event and sets custom_user_type to the enum's label.
        if (isFirsLaunch) {
            sendDimension(UserType.FirstLaunch);
            setFireBaseUserProperty("custom_user_type", UserType.FirstLaunch.toString());
        } else {
            if (UserSession.hasLogin() && UserSession.getLastOrderNo() != null && !UserSession.getLastOrderNo().isEmpty()) {
                sendDimension(UserType.Returning);
                setFireBaseUserProperty("custom_user_type", UserType.Returning.toString());
            } else {
                sendDimension(UserType.New);
                setFireBaseUserProperty("custom_user_type", UserType.New.toString());
            }
        }
    }

    public static void doGADimensionByEvent(UserType userType, String eventCategory
            , String eventAction, String eventLabel, Long eventValue){
        sendDimension(userType);
    }

    private static void sendDimension(UserType userType) {
        // Logs a "Dimension" event with an empty action, which sanitizeBundle then drops. The
        // label is the country dimension as text and the value is the user type's number, so a UK
        // returning user gives label "7" and value 2.
        sendFirebaseEvent(PurpleRainApp.getLastInstance(),"Dimension","","" + getCountryDimension(), userType.dimensionValue);
    }
    //call this method to set out user property such as country,user id in firebase,and so on.
    public static void setFireBaseUserProperty(String propertyName, String propertyValue) {
        // User properties obey the same client-side disable switch as events.
        if(Price.isClientFirebaseDisable()){
            Logger.e("TrackerHelper","setFireBaseUserProperty: firebase is disabled");
            return;
        }
        FirebaseAnalytics.getInstance(PurpleRainApp.getLastInstance()).setUserProperty(propertyName, propertyValue);
    }

    /**
     * dimensionValue is both the number sent with the Dimension event and the index into labels,
     * so the constructor values 0 to 2 must match the label order.
     */
    public enum UserType {
        FirstLaunch(0),
        New(1),
        Returning(2);

        private int dimensionValue = 0;
        private String[] labels = {"1st Launch","New","Returning"};

        UserType(int value) {
            this.dimensionValue = value;
        }

        @Override
        public String toString() {
            // Gives the label rather than the constant name, so FirstLaunch is sent as "1st
            // Launch".
            return labels[this.dimensionValue];
        }
    }

    /**
     * The first matching country check wins, and any country not listed gets 1.
     */
    private static int getCountryDimension() {
        if (AppConfig.isUS())
            return 7;
        else if (AppConfig.isUK())
            return 7;
        else if (AppConfig.isFR())
            return 2;
        else if (AppConfig.isDE())
            return 2;
        else if (AppConfig.isIT())
            return 2;
        else if (AppConfig.isES())
            return 1;
        else if (AppConfig.isIE())
            return 1;
        else if (AppConfig.isNL())
            return 2;
        else if (AppConfig.isBE())
            return 2;
        else if (AppConfig.isPL())
            return 2;
        else if (AppConfig.isSE())
            return 2;
        else if (AppConfig.isAT())
            return 2;

        return 1;
    }

    /**
     * Test Purchase
     * If a payment has ptype="cc" and cc_last4="TEST"
     * JSONObject order can be an orderInfo object or orderhistory object
     */
    public static boolean isTestCard(JSONObject order) {
        // A null order is never a test purchase.
        if (order == null) {
            return false;
        }

        JSONObject orderInfo;
        // When the object wraps its data under "orderInfo", the payments are read from there;
        // otherwise they are read from the object itself.
        if (order.has("orderInfo")) {
            orderInfo = order.optJSONObject("orderInfo");
        } else {
            orderInfo = order;
        }

        JSONArray paymentArray = orderInfo.optJSONArray("payments");
        if (paymentArray != null) {
            try {
                for (int i = 0; i < paymentArray.length(); i++) {
                    // An entry that is not a JSONObject throws here. The catch then ends the loop,
                    // so later payments are not checked and the result is false.
                    JSONObject paymentInfo = (JSONObject) paymentArray.get(i);

                    String paymentType = paymentInfo.optString("ptype");
                    if (paymentType != null) {
                        if (paymentType.equalsIgnoreCase("cc")) {
                            String cc_last4 = paymentInfo.optString("cc_last4");
                            // The match ignores case, so a cc payment with cc_last4 "test" also
                            // counts as a test card.
                            if (!TextUtils.isEmpty(cc_last4) && cc_last4.equalsIgnoreCase("TEST"))
                                return true;
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return false;
    }

    /**
     * For each cart item marked as a frame whose product code has a frame name, a frame purchase
     * is reported. The entry is "drawer" when the upsell entry source came from the drawer and
     * "pcu" otherwise.
     */
    public static void sendPurchaseTrackingForFrame(CartSummary cartSummary, ProductType productType, boolean skipGATracking) {
        if (cartSummary == null) {
            return;
        }

        if (cartSummary.items != null && cartSummary.items.size() > 0) {
            for (Map.Entry<String, CartItem> entry : cartSummary.items.entrySet()) {
                String productCode = entry.getKey();
                CartItem cartItem = entry.getValue();
                if (cartItem != null && cartItem.isFrame) {
                    String frameName = DynamicPcuManager.getInstance().getFrameName(productCode);
                    if (!TextUtils.isEmpty(frameName)) {
                        String entryName = "pcu";
                        if (DeeplinkChecker.isFromDrawer(UpsellManager.getInstance().getEntrySource())) {
                            entryName = "drawer";
                        }

                        // The quantity is passed as its decimal string.
                        AnalyticsTools.framesPurchase(frameName, cartItem.price, entryName, String.valueOf(cartItem.quantity));
                    }
                }
            }
        }
    }

    /**
     * paymentMethod and cartSummary must be non-null, since both are read before any check. A null
     * productType is treated like NORMAL_PRINT, and every other product type returns at once.
     */
    public static void sendoutEcommerceTracking(Context context, CartSummary cartSummary, String storeName, ProductType productType, boolean isTestPurchase, boolean isExchangeRateAfterCheckout, PaymentMethod paymentMethod) {
        if (productType != null && productType != ProductType.NORMAL_PRINT)
            return;

        // This runs before the test and stage check, so it is logged for test purchases too.
        AnalyticsTools.checkOutPaymentReceivedSuccess(AmplitudeTracker.getInstance().buildPurchaseProperties(cartSummary, paymentMethod.name()), storeName, isExchangeRateAfterCheckout);

        if (isTestPurchase || InstallInfo.serverKind() == ServerKind.STAGE)
            return;

        // A grand total of zero or below becomes 0.01 for Firebase, so 0.0 is sent as 0.01.
        // Facebook and AppsFlyer still receive the raw grandTotal.
        double money = cartSummary.grandTotal <= 0.0 ? 0.01 : cartSummary.grandTotal;

        //firebase
        try {
            Bundle purchaseBundle = new Bundle();
            // The store name is used as the transaction id.
            purchaseBundle.putString(FirebaseAnalytics.Param.TRANSACTION_ID, storeName);
            purchaseBundle.putString(FirebaseAnalytics.Param.AFFILIATION, "In-app Store");
            purchaseBundle.putDouble(FirebaseAnalytics.Param.VALUE, money);
            purchaseBundle.putDouble(FirebaseAnalytics.Param.TAX, cartSummary.tax);
            purchaseBundle.putDouble(FirebaseAnalytics.Param.SHIPPING, cartSummary.shipping);
            purchaseBundle.putString(FirebaseAnalytics.Param.CURRENCY, AppConfig.getCurrencyCode());

            sendFirebaseEvent(context, FirebaseAnalytics.Event.PURCHASE, purchaseBundle);
            // The same bundle is reused. sendFirebaseEvent has already cleaned it, and the second
            // call only overwrites ITEM_CATEGORY with "initiate_purchase".
            if(isExchangeRateAfterCheckout){
                sendFirebaseEvent(context,"initiate_purchase",purchaseBundle);
            }

        } catch (Exception e) {
            // The exception is only logged, so the Facebook and AppsFlyer sends below still run.
            AnalyticsLogger.error(e.toString());
        }

        // Facebook purchase event
        String productCode = Price.getOrderAov();
        // The value from Price.getOrderAov is passed as the product code to both the Facebook and
        // AppsFlyer purchase calls.
        FacebookTracker.trackPurchase(productCode,  cartSummary.grandTotal, isExchangeRateAfterCheckout, storeName,0);
        // The debug notification is shown only when the preference "FPPurchaseEventShowEnable" is
        // true; it defaults to false.
        boolean isNoiticifationShow = PreferenceStore.instance().getBoolean("FPPurchaseEventShowEnable",false);
        if(isNoiticifationShow)
        {
            // The notification shows the clamped money value, not the grandTotal sent to Facebook.
            // %S prints the currency code in upper case.
            String body = String.format(Locale.getDefault(), "Facebook purchase event has sent out, money: %f %S", money, AppConfig.getCurrencyCode());
            String title = "Facebook purchase event";

            showNotification(title, body);
        }
         // The AppsFlyer purchase has its own client switch, separate from the Firebase one.
         if(Price.isClientAppsFlyerPurchaseEventEnable()) {
             AppsFlyerTracker.trackPurchase(productCode, cartSummary.grandTotal, isExchangeRateAfterCheckout, storeName, cartSummary.tax, cartSummary.shipping);
         }
    }


    /**
     * Shows a local notification that opens nothing when tapped.
     */
    private static void showNotification(String title, String body) {
        NotificationManager notificationManager = (NotificationManager) PurpleRainApp.getLastInstance().getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(PurpleRainApp.getLastInstance());
        mBuilder.setSmallIcon(R.drawable.ic_notification);
        mBuilder.setTicker(body);
        mBuilder.setWhen(new Date().getTime());
        mBuilder.setContentTitle(title);
        mBuilder.setContentText(body);
        NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
        style.bigText(body);
        mBuilder.setStyle(style);
        mBuilder.setContentIntent(null);
        Notification notification = mBuilder.build();
        final int flagAutoCancel = 0x00000010;
        // The OR keeps any flags the builder already set.
        notification.flags |= flagAutoCancel;
        // The id is random in 0 to 9999, so a new notification usually does not replace an earlier
        // one.
        int mNotificationId = new SecureRandom().nextInt(10000);
        notificationManager.notify(mNotificationId, notification);
    }

    /**
     * This method contact with firebase for log Firebase event
     */
    public static void sendFirebaseEvent(Context context, String eventTag, Bundle bundle) {

        // The context argument is not used; events are always logged through
        // PurpleRainApp.getLastInstance().
        if(Price.isClientFirebaseDisable()){
            Logger.e("TrackerHelper","sendFirebaseEvent: firebase tracking is disabled");
            return;
        }

        if (bundle == null)
            bundle = new Bundle();

        // The name is cleaned before it is stored in ITEM_CATEGORY, so the category always equals
        // the logged event name, for example "Cart View" becomes "Cart_View".
        eventTag = sanitizeEventName(eventTag);
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, eventTag);

        // sanitizeBundle changes the caller's bundle in place and returns it.
        bundle = sanitizeBundle(bundle);
        FirebaseAnalytics.getInstance(PurpleRainApp.getLastInstance()).logEvent(eventTag, bundle);
    }

    /**
     * Null action or label values are removed by sanitizeBundle, and so are empty strings, because
     * the String branch does not put empty parts back.
     */
    public static void sendFirebaseEvent(Context context,String eventCategory
            , String eventAction, String eventLabel, long value){
        if(Price.isClientFirebaseDisable()){
            Logger.e("TrackerHelper","sendFirebaseEvent: firebase tracking is disabled");
            return;
        }

        Bundle bundle = new Bundle();
        eventCategory = sanitizeEventName(eventCategory);
        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, eventCategory);
        bundle.putString("Action", eventAction);
        bundle.putString("Label", eventLabel);
        bundle.putLong("value", value);
        bundle = sanitizeBundle(bundle);
        FirebaseAnalytics.getInstance(PurpleRainApp.getLastInstance()).logEvent(eventCategory, bundle);
    }

    public static void sendExceptionToFirebase(String exceptionDescription, boolean isFatal){
        Bundle bundle = new Bundle();
        bundle.putBoolean("Is_Fatal",isFatal);
        bundle.putString("Exception_Description",exceptionDescription);
        // Cleaned here and again inside sendFirebaseEvent. The second pass changes nothing, since
        // the keys are already valid and the parts are at most 100 characters.
        bundle = sanitizeBundle(bundle);
        sendFirebaseEvent(PurpleRainApp.getLastInstance(), "Exception", bundle);
    }

    /**
     * Longest text kept under one bundle key; longer text is split into parts of this size.
     */
    private static final int ITEM_NAME_MAX = 100;

    /**
     * Null or empty input gives "".
     */
    private static String sanitizeEventName(String eventName) {
        if (TextUtils.isEmpty(eventName)) {
            eventName = "";
            return eventName;
        }

        // Each run of non-word characters becomes "_", then the leading non-letters are stripped.
        // "1st Launch!" becomes "1st_Launch_" and then "st_Launch_", and a name made only of
        // digits and symbols becomes "".
        eventName = eventName.replaceAll("[\\W]+", "_")
                .replaceFirst("^[^a-zA-Z]+", "");

        if (!TextUtils.isEmpty(eventName) && eventName.length() > 40) {
            // A name longer than 40 characters keeps only its first 39.
            eventName = eventName.substring(0, 39);
        }

        return eventName;
    }

    /**
     * Returns the parts keyed by name. When the text is split, the original key itself is absent.
     */
    private static Map<String, ? extends CharSequence> splitLongText(String key, CharSequence text) {
        Map<String, CharSequence> result = new HashMap<String, CharSequence>();

        if (TextUtils.isEmpty(text)) {
            result.put(key, "");
            return result;
        }

        // Parts are named key_0, key_1 and so on. For 250 characters, size is 2, giving key_0 =
        // 0..100, key_1 = 100..200 and key_2 = 200..250.
        if (text.length() > ITEM_NAME_MAX) {
            // size is the index of the last part. 101 characters give size 1, so key_0 holds 100
            // characters and key_1 holds 1, and exactly 200 characters give key_0 and key_1 with
            // none left over.
            int size = (text.length() - 1) / ITEM_NAME_MAX;
            for (int i = 0; i <= size; i++) {
                result.put(String.format(Locale.getDefault(), "%s_%d", key, i), text.subSequence(i * ITEM_NAME_MAX, Math.min((i + 1) * ITEM_NAME_MAX, text.length())));
            }
        } else {
            result.put(key, text);
        }

        return result;
    }

    /**
     * Every key is renamed with sanitizeEventName and every supported value is put back with its
     * own type. If two keys clean to the same name, one value replaces the other.
     */
    private static Bundle sanitizeBundle(Bundle bundle) {
        if (bundle != null) {
            Set<String> keys = bundle.keySet();
            if (keys != null && !keys.isEmpty()) {
                // copy the keys to avoid concurrent modification exception
                Set<String> originalKeys = new HashSet<>(keys);
                for (String key : originalKeys) {
                    Object object = bundle.get(key);
                    if (object == null) {
                        bundle.remove(key);
                    } else if (object instanceof String) {
                        // Removed before the put because the cleaned key can equal the old one.
                        bundle.remove(key);
                        Map<String, ? extends CharSequence> texts = splitLongText(sanitizeEventName(key), (String) object);
                        if (texts != null && !texts.isEmpty()) {
                            for (Map.Entry<String, ? extends CharSequence> entry : texts.entrySet()) {
                                // An empty text is not put back for String values.
                                if (!TextUtils.isEmpty(entry.getValue())) {
                                    bundle.putString(entry.getKey(), entry.getValue().toString());
                                }
                            }
                        }
                    } else if (object instanceof CharSequence) {
                        // Unlike the String branch, empty parts are put back here.
                        bundle.remove(key);
                        Map<String, ? extends CharSequence> texts = splitLongText(sanitizeEventName(key), (CharSequence) object);
                        if (texts != null && !texts.isEmpty()) {
                            for (Map.Entry<String, ? extends CharSequence> entry : texts.entrySet()) {
                                bundle.putCharSequence(entry.getKey(), entry.getValue());
                            }
                        }
                    } else if (object instanceof Integer) {
                        // Numeric, character and boolean values keep their type; only the key is
                        // rewritten.
                        bundle.remove(key);
                        bundle.putInt(sanitizeEventName(key), (Integer) object);
                    } else if (object instanceof Byte) {
                        bundle.remove(key);
                        bundle.putByte(sanitizeEventName(key), (Byte) object);
                    } else if (object instanceof Character) {
                        bundle.remove(key);
                        bundle.putChar(sanitizeEventName(key), (Character) object);
                    } else if (object instanceof Float) {
                        bundle.remove(key);
                        bundle.putFloat(sanitizeEventName(key), (Float) object);
                    } else if (object instanceof Double) {
                        bundle.remove(key);
                        bundle.putDouble(sanitizeEventName(key), (Double) object);
                    } else if (object instanceof Long) {
                        bundle.remove(key);
                        bundle.putLong(sanitizeEventName(key), (Long) object);
                    } else if (object instanceof Short) {
                        bundle.remove(key);
                        bundle.putShort(sanitizeEventName(key), (Short) object);
                    } else if (object instanceof Boolean) {
                        bundle.remove(key);
                        bundle.putBoolean(sanitizeEventName(key), (Boolean) object);
                    } else {
                        // other data types aren't supported by firebase, remove them
                        bundle.remove(key);
                    }
                }
            }
        }
        return bundle;
    }

    /**
     * Sends the user properties through the Amplitude tracker, then sets the country and language
     * properties. It then recomputes the user type from the app's isFirstLaunch flag, which also
     * sends a new Dimension event.
     */
    public static void setFireBaseCountryProperty(String propertyValue,String language) {
        //update user country
        AmplitudeTracker.getInstance().sendUserProperties();
        setFireBaseUserProperty("custom_country", propertyValue);
        setFireBaseUserProperty("custom_language", language);
        PurpleRainApp app = PurpleRainApp.getLastInstance();
        TrackerHelper.doGADimensionByAppLaunch(app.isFirstLaunch);
    }

    /**
     * Returns the simple class name of the last activity, or "" when there is none.
     */
    public static String getCurrentScreen(){
        String screenName = "";
        BaseActivity baseActivity = FBYActivity.getLastPossibleActivity();
        if(baseActivity != null ){
            screenName = baseActivity.getClass().getSimpleName();
        }
        return screenName;
    }

    /**
     * cartSummary must be non-null. Nothing is sent unless the cart has a frame. The source is
     * "drawer_list" for drawer entries and "pcu" otherwise, which differs from the "drawer" entry
     * name used in frame purchase tracking.
     */
    public static void trackingForFrameCart(CartSummary cartSummary) {
        if (cartSummary.hasFrame) {
            HashMap<String, Object> trackingMap = new HashMap<>();

            boolean isFromDrawer = DeeplinkChecker.isFromDrawer(UpsellManager.getInstance().getEntrySource());
            if (isFromDrawer) {
                trackingMap.put("source", "drawer_list");
            } else {
                trackingMap.put("source", "pcu");
            }
            AnalyticsTracker.getInstance().trackEvent("frame2_shoppingcart", trackingMap, null);

            AnalyticsTools.sendAmplitudeEvent("Frames.Cart.View");
        }
    }

    /**
     * Works like trackingForFrameCart but sends the payment-screen events.
     */
    public static void trackingForFramePayment(CartSummary cartSummary) {
        if (cartSummary.hasFrame) {
            HashMap<String, Object> trackingMap = new HashMap<>();

            boolean isFromDrawer = DeeplinkChecker.isFromDrawer(UpsellManager.getInstance().getEntrySource());
            if (isFromDrawer) {
                trackingMap.put("source", "drawer_list");
            } else {
                trackingMap.put("source", "pcu");
            }
            AnalyticsTracker.getInstance().trackEvent("frame2_payment", trackingMap, null);

            AnalyticsTools.sendAmplitudeEvent("Frames.Payment.View");
        }
    }
}
