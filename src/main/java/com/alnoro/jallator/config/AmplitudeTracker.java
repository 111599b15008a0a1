/*
 * Reports app analytics events through the inherited AnalyticsTools helpers, using a lazily
 * created singleton plus static event senders. initAnalytics must run first: it sets the tracking
 * switch, initialises the library with the activity, application and base user ID, and sets the
 * device ID. It then sends user properties and the launch event. Purchase data is assembled from
 * the cart and a CartSummary into a PurchaseParams, with print counts keyed by size label.
 * getSource turns the pair of current and previous activity names into a screen label, and the
 * overlay helpers share one path that adds the PO type when one is given.
 */
package com.alnoro.jallator.config;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;

import com.alnoro.jallator.AppConfig;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.PrintSizes;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.info.Price;
import com.alnoro.jallator.info.UserSession;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary;
import com.alnoro.wrenda.commonlibrary.data.InstallationInfo;
import com.alnoro.wrenda.commonlibrary.tools.AnalyticsTools;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AmplitudeTracker extends AnalyticsTools {
    /**
     * volatile makes the instance written inside the lock visible to threads that read it without
     * locking in getInstance.
     */
    private static volatile AmplitudeTracker instance = null;

    private AmplitudeTracker() {
    }

    public static AmplitudeTracker getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from each creating one.
        if (instance == null) {
            synchronized (AmplitudeTracker.class) {
                if (instance == null) {
                    instance = new AmplitudeTracker();
                }
            }
        }
        return instance;
    }

    public void initAnalytics(Activity activity, Application context) {
        // The tracking switch is set from the price flag before init, so it is already in place
        // when the user properties and launch event below are sent.
        setAmplitudeTrackOpen(Price.isAmplitudeEnable());
        // The cart ID and first-launch flag are read up front and handed to the launch event at
        // the end.
        String cartID = Cart.getInstance().getCartId();
        boolean isFirstLaunch = PurpleRainApp.getLastInstance().isFirstLaunch;
        AnalyticsTools.init("YOUR_AMPLITUDE_API_KEY", activity, context, UserSession.getBaseId());
        setDeviceId(InstallationInfo.getInstalledId());

        sendUserProperties();
        appLaunched(isFirstLaunch, cartID);
    }

    public void sendUserProperties() {
        String countryCode = AppConfig.getCountry();
        String locale = AppConfig.getLocaleString();
        boolean isFirstLaunch = PurpleRainApp.getLastInstance().isFirstLaunch;
        String launchType;
        // Launch type rule: a logged-in user with a non-empty last order number is ReturningUser;
        // otherwise a first launch is 1stLaunch and anything else is NewUser. For example, a
        // logged-in user with no stored order, on a later launch, is NewUser.
        if (UserSession.hasLogin() && (!TextUtils.isEmpty(UserSession.getLastOrderNo()))) {
            launchType = "ReturningUser";
        } else {
            launchType = isFirstLaunch ? "1stLaunch" : "NewUser";
        }
        sendUserProperty(countryCode, launchType, locale);
    }

    public void trackAppLaunch(Intent intent) {
        // Push outranks ads: an intent carrying both the notification extra and a data URI counts
        // as Push, yet its data string is still added as Data below.
        boolean shouldReOpenApp = intent.hasExtra("msgid_from_notification");
        String channelId = intent.getStringExtra("channel_type");
        boolean isFromAds = !TextUtils.isEmpty(intent.getDataString());
        String appLaunchMethod;
        if (shouldReOpenApp) {
            appLaunchMethod = "Push";
        } else if (isFromAds) {
            appLaunchMethod = "Ads";
        } else {
            appLaunchMethod = "Organic";
        }

        JSONObject props = new JSONObject();
        if (isFromAds) {
            try {
                props.put("Data", intent.getDataString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The channel type is attached whenever it is present, whichever launch method was chosen.
        if (!TextUtils.isEmpty(channelId)) {
            try {
                props.put("PushCategoryId", channelId);
            } catch (JSONException exception) {
                exception.printStackTrace();
            }
        }
        // The same method and properties are both logged as an event and stored as a
        // launch-options property.
        logAppLaunchOptions(appLaunchMethod, props);
        updateLaunchOptionsProperty(appLaunchMethod, props);
    }

    public PurchaseParams buildPurchaseProperties(CartSummary summary, String paymentType) {
        return buildPurchaseParams(summary, paymentType);
    }

    /**
     * Gathers per-size print counts, order ID, selected upgrades, item count, rounded money
     * values, currency and payment method into a new PurchaseParams.
     */
    public PurchaseParams buildPurchaseParams(CartSummary summary, String paymentType) {
        PurchaseParams params = new PurchaseParams();
        HashMap<String, Integer> props = getPrintCountsByProduct();
        params.printCounts = props;
        params.orderId = Cart.getInstance().getOrderId();

//        Extra cart item
        params.upgrades = new HashMap<>();
        // Only selected summary lines are kept, keyed by CurrentOrder.Upgrade. plus the line name;
        // two lines with the same name leave the later line's value.
        for (CartSummary.CartSummaryLine line : summary.lines) {
            if (line.selected) {
                params.upgrades.put("CurrentOrder.Upgrade." + line.name, line.value);
            }
        }

        params.itemCount = Cart.getInstance().getItemCount();
        // Amounts are rounded half-up to two places before conversion to float, so 19.996 becomes
        // 20.00 and is stored as 20.0.
        params.subtotal = new BigDecimal(summary.subtotal).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        params.shipping = new BigDecimal(summary.shipping).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        params.total = new BigDecimal(summary.total).setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
        params.currencyCode = AppConfig.getCurrencyCode();
        // The four known payment codes become display names, and any other code is passed through
        // unchanged; a null type leaves paymentMethod unassigned.
        if (paymentType != null) {
            if (paymentType.equals("CREDIT_CARD")) {
                paymentType = "CreditCard";
            } else if (paymentType.equals("PAYPAL")) {
                paymentType = "PayPal";
            } else if (paymentType.equals("GOOGLE_PAY")) {
                paymentType = "GooglePay";
            } else if (paymentType.equals("SAMSUNG_PAY")) {
                paymentType = "SamsungPay";
            }
            params.paymentMethod = paymentType;
        }
        return params;
    }

    /**
     * Builds one entry per size option offered by PrintSizes, with a size label as key and the
     * summed quantity of that size across all cart items as value; sizes absent from the cart get
     * 0.
     */
    public HashMap<String, Integer> getPrintCountsByProduct() {
//        Generate record by product sizes
        HashMap<String, Integer> sizeCounts = new HashMap<>();
        // Generate size counts
        List<PrintSizes.PrintSizeOption> sizeOptions = PrintSizes.sharedController().getSizeOptions();
        List<Cart.CartItem> items = Cart.getInstance().getItems();
        for (PrintSizes.PrintSizeOption option : sizeOptions) {
            String sizeName;
            String sizeKey = option.sizeKey;
            if (PrintSizes.isEaselType(sizeKey)) {
                // Get size part
                String size = sizeKey.substring(sizeKey.indexOf("_") + 1);
                if (size.equals("5x7") || size.equals("13x18")) {
                    size = "5x7/13x18";
                }
                sizeName = "CurrentOrder.NumOfPrints.Easel" + size;
            } else {
                // All wallet keys share the single Wallet label.
                if (PrintSizes.isWalletType(sizeKey)) {
                    sizeName = "CurrentOrder.NumOfPrints." + "Wallet";
                } else {
                    switch (sizeKey) {
                        case "4x6":
                            sizeName = "CurrentOrder.NumOfPrints." + "4x6/10x15";
                            break;
                        case "5x7":
                            sizeName = "CurrentOrder.NumOfPrints." + "5x7/13x18";
                            break;
                        case "5x5":
                            sizeName = "CurrentOrder.NumOfPrints." + "5x5/13x13";
                            break;
                        case "6x8":
                            sizeName = "CurrentOrder.NumOfPrints." + "6x8/15x20";
                            break;
                        case "8x10":
                            sizeName = "CurrentOrder.NumOfPrints." + "8x10/20x25";
                            break;
                        case "10x15":
                            sizeName = "CurrentOrder.NumOfPrints." + "10x15/25x38";
                            break;
                        case "8x12":
                            sizeName = "CurrentOrder.NumOfPrints." + "8x12/20x30";
                            break;
                        case "12x18":
                            sizeName = "CurrentOrder.NumOfPrints." + "12x18/30x45";
                            break;
                        case "24x36":
                            sizeName = "CurrentOrder.NumOfPrints." + "24x36/60x90";
                            break;
                        case "30x40":
                            sizeName = "CurrentOrder.NumOfPrints." + "30x40/76x100";
                            break;
                        // Sizes not listed above use the raw size key in the label.
                        default:
                            sizeName = "CurrentOrder.NumOfPrints." + sizeKey;
                            break;
                    }
                }
            }

            int count = 0;

            // Get count
            for (Cart.CartItem item : items) {
                // Every size key of every item is compared, so an item that lists a key more than
                // once adds its count once per listing.
                for (String productSizeKey : item.getSizeKeys()) {
                    if (productSizeKey.equals(sizeKey)) {
                        count += item.getCount(productSizeKey);
                    }
                }
            }

            // put replaces an earlier entry, so when two options resolve to the same label, such
            // as easel 5x7 and 13x18, the later option's count is the one kept.
            sizeCounts.put(sizeName, count);
        }
        return sizeCounts;
    }

    public static String getSource() {
        // With no activity, the sign-in-to-address case cannot read a Source extra and falls
        // through to ShoppingCart.
        return getSource(null);
    }

    /**
     * Maps the current activity's name and the previously recorded one to a screen label; any
     * unlisted pair, or a null name, gives Unknown. For example, SelectSizeActivity reached from
     * EditorActivity returns PhotoEdit.
     */
    public static String getSource(Activity mActivity) {
        String contributingActivity = getThisActivityName();
        String contributingToActivity = getLastActivityName();
        if(contributingToActivity == null || contributingActivity == null)
        {
            return Unknown;
        }

        if (contributingActivity.equals("SelectPhotoActivity")) {
            switch (contributingToActivity) {
                case "SelectSizeActivity":
                    return PrintCustomization;
                case "StartActivity":
                    return Home;
                default:
                    return Unknown;
            }
        } else if (contributingActivity.equals("SelectSizeActivity")) {
            switch (contributingToActivity) {
                case "SigninActivity":
                    return Account;
                case "ReviewAddressActivity":
                    return AddressScreen;
                case "SelectPhotoActivity":
                    return PhotoSelection;
                case "EditorActivity":
                    return PhotoEdit;
                default:
                    return Unknown;
            }
        } else if (contributingActivity.equals("SigninActivity")) {
            switch (contributingToActivity) {
                case "SelectSizeActivity":
                    return PrintCustomization;
                case "StartActivity":
                    return Drawer;
                default:
                    return Unknown;
            }
        } else if (contributingActivity.equals("EditAddressActivity") || contributingActivity.equals("ReviewAddressActivity")) {
            switch (contributingToActivity) {
                case "SigninActivity": {
                    // SignIn to address selection
                    if (mActivity != null && mActivity.getIntent().getStringExtra("Source") != null){
                        return mActivity.getIntent().getStringExtra("Source");
                    }
                }
                case "ShoppingCartActivity":
                    return ShoppingCart;
                default:
                    return Unknown;
            }
        } else if (contributingActivity.equals("ShoppingCartActivity")) {
            switch (contributingToActivity) {
                // Both address activities map to the same AddressSelection label.
                case "EditAddressActivity":
                case "VerifyAddressActivity":
                    // Address selection to check out
                    return AddressSelection;
                case "MyOrderDetailActivity":
                    return CheckOut;
                default:
                    return Unknown;
            }
        } else {
            return Unknown;
        }
    }

    /**
     * Send in app review requested
     */
    public static void inAppReviewRequested(String reviewAction) {
        sendAmplitudeEvent(reviewAction);
    }
    
    /**
     * Send other sizes click event
     */
    public static void designOtherSizeClick() {
        sendAmplitudeEvent("Designer.OtherSizes.Click");
    }

    /**
     * If put fails, the event is still sent, with empty properties.
     */
    public static void designOtherSizeSelect(String size) {
        JSONObject props = new JSONObject();
        try {
            props.put("Size", size);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendAmplitudeEvent("Designer.OtherSizes.Select", props);
    }

    public static void firstLaunchOverlayDisplayed(String poNo) {
        sendOverlayEvent("FirstLaunchOverlay.Displayed", poNo);
    }

    public static void newUserOverlayDisplayed(String poNo) {
        sendOverlayEvent("NewUserOverlay.Displayed", poNo);
    }

    public static void returningUserOverlayDisplayed(String poNo) {
        sendOverlayEvent("ReturningUserOverlay.Displayed", poNo);
    }

    public static void firstLaunchOverlayXButtonTapped(String poNo) {
        sendOverlayEvent("FirstLaunchOverlay.XButton.Tapped", poNo);
    }

    public static void newUserOverlayXButtonTapped(String poNo) {
        sendOverlayEvent("NewUserOverlay.XButton.Tapped", poNo);
    }

    public static void returningUserOverlayXButtonTapped(String poNo) {
        sendOverlayEvent("ReturningUserOverlay.XButton.Tapped", poNo);
    }

    public static void newUserOverlayHidden(String poNo) {
        sendOverlayEvent("NewUserOverlay.Hidden", poNo);
    }

    public static void firstLaunchOverlayHidden(String poNo) {
        sendOverlayEvent("FirstLaunchOverlay.Hidden", poNo);
    }

    public static void returningUserOverlayHidden(String poNo) {
        sendOverlayEvent("ReturningUserOverlay.Hidden", poNo);
    }

    /**
     * Shared by every overlay event: a null or empty PO value sends the bare event, otherwise the
     * value is attached as POType.
     */
    private static void sendOverlayEvent(String eventName, String poNo) {
        if (TextUtils.isEmpty(poNo)) {
            sendAmplitudeEvent(eventName);
        } else {
            JSONObject props = new JSONObject();
            try {
                props.put("POType", poNo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            sendAmplitudeEvent(eventName, props);
        }
    }

    /**
     * Screen labels returned by getSource; each value equals its constant's name.
     */
    private static final String PrintCustomization = "PrintCustomization";
    private static final String Account = "Account";
    private static final String Drawer = "Drawer";
    private static final String AddressScreen = "AddressScreen";
    private static final String PhotoEdit = "PhotoEdit";
    private static final String PhotoSelection = "PhotoSelection";
    private static final String Home = "Home";
    private static final String Unknown = "Unknown";
    private static final String ShoppingCart = "ShoppingCart";
    private static final String AddressSelection = "AddressSelection";
    private static final String CheckOut = "CheckOut";
}
