/*
 * Checks what TrackerHelper reports. A purchase is sent to Firebase, Facebook and AppsFlyer, whose
 * classes here keep the events they receive in public lists the test reads back. A test-card
 * purchase is sent to none of them. Firebase event and parameter names are rewritten, and long
 * texts are split, before sending.
 */
package com.alnoro.jallator.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary;
import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.screens.mydeals.upsell.ProductType;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TrackerHelperTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(app);

    @Before
    public void forgetEarlierEvents() {
        // Clearing the lists first makes get(0) and the sizes refer to this test's events only.
        firebase.events.clear();
        AppEventsLogger.purchases.clear();
        AppsFlyerLib.getInstance().events.clear();
    }

    /**
     * Tax and shipping are fixed and only the grand total varies. The total is what the purchase
     * value carries: 19.99 gives a value of 19.99 to Firebase and BigDecimal 19.99 to Facebook.
     */
    private static CartSummary summary(double grandTotal) {
        CartSummary summary = new CartSummary();
        summary.grandTotal = grandTotal;
        summary.tax = 1.5;
        summary.shipping = 2.99;
        return summary;
    }

    @Test
    public void aPurchaseIsReportedToFirebaseFacebookAndAppsFlyerButATestCardPurchaseIsNot() throws Exception {
        // With this preference on, the purchase also posts one notification, which is checked
        // below.
        PreferenceStore.instance().putBoolean("FPPurchaseEventShowEnable", true);
        TrackerHelper.sendoutEcommerceTracking(app, summary(19.99), "order-1", ProductType.NORMAL_PRINT, false, false,
                PaymentMethod.CREDIT_CARD);

        Map.Entry<String, Bundle> purchase = firebase.events.get(0);
        assertEquals("purchase", purchase.getKey());
        assertEquals(19.99, purchase.getValue().getDouble("value"), 0);
        assertEquals("USD", purchase.getValue().getString("currency"));
        assertEquals(new BigDecimal("19.99"), AppEventsLogger.purchases.get(0)[0]);
        assertEquals("af_purchase", AppsFlyerLib.getInstance().events.get(0)[0]);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());

        // A credit-card payment whose cc_last4 is "test", nested under orderInfo, counts as a test
        // card. The paypal payment on the next line does not.
        JSONObject order = new JSONObject("{\"orderInfo\":{\"payments\":[{\"ptype\":\"CC\",\"cc_last4\":\"test\"}]}}");
        assertTrue(TrackerHelper.isTestCard(order));
        assertFalse(TrackerHelper.isTestCard(new JSONObject("{\"payments\":[{\"ptype\":\"paypal\",\"cc_last4\":\"TEST\"}]}")));
        // With the test-card flag true nothing is sent, so the sizes stay at the single event from
        // order-1.
        TrackerHelper.sendoutEcommerceTracking(app, summary(5), "order-2", null, TrackerHelper.isTestCard(order), false,
                PaymentMethod.CREDIT_CARD);
        assertEquals(1, firebase.events.size());
        assertEquals(1, AppEventsLogger.purchases.size());
    }

    @Test
    public void firebaseEventNamesAreCleanedAndLongTextsSplitIntoHundredCharacterParts() {
        Bundle params = new Bundle();
        // 200 characters, under a key that contains a space.
        params.putCharSequence("photo ids", new StringBuilder("x".repeat(200)));
        TrackerHelper.sendFirebaseEvent(app, "4in1 Promo-Overlay", params);

        Map.Entry<String, Bundle> event = firebase.events.get(0);
        // The leading digit is dropped, and the space and hyphen become underscores.
        assertEquals("in1_Promo_Overlay", event.getKey());
        Bundle sent = event.getValue();
        assertEquals(100, sent.getCharSequence("photo_ids_0").length());
        assertEquals(100, sent.getCharSequence("photo_ids_1").length());
        assertFalse(sent.containsKey("photo_ids_2"));
        // The cleaned event name is also copied into the item_category parameter.
        assertEquals("in1_Promo_Overlay", sent.getString("item_category"));
    }
}
