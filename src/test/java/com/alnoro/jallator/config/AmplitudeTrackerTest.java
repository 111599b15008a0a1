/*
 * Checks what the app reports to Amplitude. The first test opens StartActivity twice, once from a
 * notification and once from a view link, and reads the event batches the local backend receives
 * on its "amplitude" path. The second test checks how AmplitudeTracker turns a cart summary and a
 * payment name into purchase parameters.
 */
package com.alnoro.jallator.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import com.alnoro.backend.BackendRule;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary;
import com.alnoro.wrenda.commonlibrary.tools.AnalyticsTools;
import com.amplitude.api.Amplitude;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AmplitudeTrackerTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void theStartReportsTheLaunchWithHowTheAppWasOpened() throws Exception {
        // The notification extras make this start's launch method "Push". The ACTION_VIEW link on
        // the next line makes the next start's method "Ads".
        Robolectric.buildActivity(StartActivity.class, new Intent().putExtra("msgid_from_notification", "m1").putExtra("channel_type", "promos")).setup();
        Robolectric.buildActivity(StartActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("app://deals/7"))).setup();
        // an earlier test's upload cut by its server's stop leaves the SDK's upload marked as
        // running for good; then an upload still running from an earlier start takes no new one:
        // ask until it goes
        java.lang.reflect.Field uploading = com.amplitude.api.AmplitudeClient.class.getDeclaredField("uploadingCurrently");
        uploading.setAccessible(true);
        ((java.util.concurrent.atomic.AtomicBoolean) uploading.get(Amplitude.getInstance())).set(false);
        // Each pass asks the SDK to upload again and lets the main looper run. It stops once some
        // received batch mentions "Ads", the second start's method.
        BackendRule.await(() -> {
            Amplitude.getInstance().uploadEvents();
            return backend.server.received("amplitude").toString().contains("Ads");
        });

        // by event id: the events of an upload that did not come back as done are sent again
        java.util.TreeMap<Long, String> launches = new java.util.TreeMap<>();
        for (java.util.Map<String, String> upload : backend.server.received("amplitude")) {
            JSONArray events = new JSONArray(upload.get("e"));
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.getJSONObject(i);
                JSONObject properties = event.getJSONObject("event_properties");
                if (event.getString("event_type").equals("App.Launch")) {
                    // The value records whether the event's CartID equals the current cart's id.
                    // Because the TreeMap is keyed by event_id, the events come out in id order.
                    launches.put(event.getLong("event_id"), "start:" + properties.getString("CartID").equals(Cart.getInstance().getCartId()));
                } else if (event.getString("event_type").equals("App.Launch.Options")) {
                    launches.put(event.getLong("event_id"), properties.getString("Method"));
                }
            }
        }
        // each start's launch event, then its launch method
        String seen = String.join(" ", launches.values());
        // Only the tail is checked, so events with lower ids ahead of these four do not fail the
        // test.
        assertTrue(seen, seen.endsWith("start:true Push start:true Ads"));
    }

    @Test
    public void purchasesCountPrintsBySizeNameAndNameThePaymentMethod() {
        CartSummary summary = new CartSummary();
        summary.subtotal = 12.3456;
        AnalyticsTools.PurchaseParams params = AmplitudeTracker.getInstance().buildPurchaseParams(summary, "GOOGLE_PAY");

        // The enum-style name GOOGLE_PAY is reported as GooglePay, and the subtotal 12.3456 comes
        // back rounded to 12.35.
        assertEquals("GooglePay", params.paymentMethod);
        assertEquals(12.35f, params.subtotal, 0f);
        // Both keys are present even though the summary sets no prints, so these size names get
        // entries without any prints in the cart.
        assertTrue(params.printCounts.containsKey("CurrentOrder.NumOfPrints.4x6/10x15"));
        assertTrue(params.printCounts.containsKey("CurrentOrder.NumOfPrints.Easel5x7/13x18"));
        assertEquals("USD", params.currencyCode);
    }
}
