/*
 * Checks the two ways TrustlyPayActivity finishes. Started by a return deep link, it finishes at
 * once with RESULT_OK and the link's message as an extra. Started with a checkout URL, its web
 * view hands redirects to the server's trustly/return path to the app, which posts them with inApp
 * set to "1". The screen stays open until the server approves, then finishes with the order info
 * as JSON.
 */
package com.zalrolix.pay.trustly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.alnoro.backend.BackendRule;
import com.zalrolix.fpnl.R;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TrustlyPayActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void theReturnDeepLinkEndsTheScreenWithItsMessage() {
        Intent back = new Intent(Intent.ACTION_VIEW,
                Uri.parse("com.zalrolix.fpnl.trustly://return?cartId=c1&success=0&message=Cancelled"));
        TrustlyPayActivity activity = Robolectric.buildActivity(TrustlyPayActivity.class, back).setup().get();

        assertTrue(activity.isFinishing());
        // Even with success=0 the result code is RESULT_OK; the outcome travels in the message.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("Cancelled", shadowOf(activity).getResultIntent().getStringExtra("trustly_pay_msg"));
    }

    @Test
    public void aRedirectToOurServerFetchesTheOrderOnceTrustlyConfirmsIt() throws Exception {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), TrustlyPayActivity.class)
                .putExtra("trustly_url", "https://trustly.example/checkout");
        ActivityController<TrustlyPayActivity> controller = Robolectric.buildActivity(TrustlyPayActivity.class, start).setup();
        TrustlyPayActivity activity = controller.get();
        // The page web view is taken as the first child of the view found with the toolbar id.
        WebView page = (WebView) ((WebView) activity.findViewById(R.id.toolbar)).getChildAt(0);
        // The redirect targets the test server's return path with a cart id.
        String redirect = backend.server.url() + "trustly/return?cartId=c1";

        // Returning true means the app takes over this URL instead of the web view loading it.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect));
        BackendRule.await(() -> backend.server.received("trustly/return").size() == 1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The server has answered but has not approved, so the screen must still be open.
        assertFalse(activity.isFinishing());
        assertEquals("1", backend.server.received("trustly/return").get(0).get("inApp"));

        // With approval on, the same redirect must now lead to the screen finishing.
        backend.server.payments.trustlyApproves = true;
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, redirect);
        BackendRule.await(activity::isFinishing);
        // The result extra holds the order as JSON with the cart id, and the server has recorded
        // one order.
        JSONObject order = new JSONObject(shadowOf(activity).getResultIntent().getStringExtra("trustly_order_info"));
        assertEquals("c1", order.getString("cartID"));
        assertEquals(1, backend.server.payments.orders.size());
    }
}
