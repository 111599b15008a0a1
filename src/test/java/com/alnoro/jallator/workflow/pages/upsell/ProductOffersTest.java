/*
 * Drives the deal offer screens under Robolectric and checks, for each click, what lands in the
 * product's cart singleton and which screen starts next. The screens covered are the holiday card
 * intro and card offer, the self-inking stamp offer and the after-order upsell screen. A status
 * listener registered before each test counts checkout callbacks in a field, so a final count of
 * one shows the test's own clicks reported checkout exactly once. Price tables come through the
 * backend rule, and tests poll with BackendRule.await before asserting on anything that depends on
 * them.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.alnoro.jallator.workflow.pages.orderconfirm.OrderConfirmActivity;
import com.zalrolix.MyDealsCallbacks;
import com.zalrolix.fpnl.R;
import com.zalrolix.mydeaslib.MyDealsProduct;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellSource;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.MDSelfInkStampActivity;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.MDSelfInkStampCart;

import com.alnoro.backend.BackendRule;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ProductOffersTest {

    /**
     * Recorded requests are read back through backend.server.received, as the price table test
     * does with "payment/price_table".
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Number of onCheckOut calls seen by the listener; JUnit makes a new instance for each test,
     * so every test starts from zero.
     */
    private int checkouts;

    @Before
    public void listen() {
        // Replaces the global deals listener before every test; only onCheckOut records anything,
        // so no-thanks and back callbacks never change the count.
        MyDealsCallbacks.setMyDealsStatusListener(new MyDealsCallbacks.MyDealsStatusListener() {
            public void onNoThanks(FragmentActivity activity) {
            }

            public void onBack(MyDealsCallbacks.MyDealsEntryPoint entryPoint, MyDealsCallbacks.MyDealsAction action) {
            }

            public void onGoFPUpsell(ProductType type, MyDealsProduct deal, boolean forEditor, UpsellSource source) {
            }

            public void onCheckOut(boolean launchMainActivityAtBack) {
                checkouts++;
            }
        });
    }

    @Test
    public void theHolidayCardIntroLeadsToTheCardsWhoseCheckoutFillsTheirCart() {
        // The source and the from-deals flag set here are expected to reach the card offer's
        // intent unchanged.
        Intent intro = new Intent().putExtra("INTENT_PARAM_FROM", UpsellSource.LEFT_DRAWER).putExtra("INTENT_PARAM_FROM_MYDEALS", true);
        FPFullScreenImageActivity screen0 = Robolectric.buildActivity(FPFullScreenImageActivity.class, intro).setup().get();
        // Continue must both mark the card upsell as shown in the cache manager and start the card
        // offer from this screen.
        screen0.findViewById(R.id.full_screen_continue).performClick();

        assertTrue(MDCardCacheManager.getInstance().hasPCUShown());
        Intent cards = shadowOf(screen0).getNextStartedActivity();
        assertEquals(MDHolidayCardActivity.class.getName(), cards.getComponent().getClassName());
        assertEquals(UpsellSource.LEFT_DRAWER, cards.getSerializableExtra("INTENT_PARAM_FROM"));
        assertTrue(cards.getBooleanExtra("INTENT_PARAM_FROM_MYDEALS", false));

        // The offer is built from the intent the intro started, so it sees the forwarded extras
        // exactly as the app would pass them.
        MDHolidayCardActivity offer = Robolectric.buildActivity(MDHolidayCardActivity.class, cards).setup().get();
        ((EditText) offer.findViewById(R.id.offer_quantity)).setText("25");
        // With "25" typed, checkout must store 25 as the card cart quantity and report one
        // checkout.
        offer.findViewById(R.id.offer_checkout).performClick();

        assertEquals(25, MDHolidayCardCart.getInstance().getQuantity());
        assertEquals(1, checkouts);
    }

    @Test
    public void aCountTooLongForTheFieldOrdersOneCard() {
        // Built without extras. The typed count is larger than an int can hold (the maximum is
        // 2147483647), so it cannot be read as a number; the expected quantity of 1 shows the
        // offer falls back to one card and still checks out.
        MDHolidayCardActivity offer = Robolectric.buildActivity(MDHolidayCardActivity.class).setup().get();
        ((EditText) offer.findViewById(R.id.offer_quantity)).setText("99999999999");
        offer.findViewById(R.id.offer_checkout).performClick();

        assertEquals(1, MDHolidayCardCart.getInstance().getQuantity());
        assertEquals(1, checkouts);
    }

    @Test
    public void theStampOfferDrawsItsDesignForTheOrder() {
        MDSelfInkStampActivity offer = Robolectric.buildActivity(MDSelfInkStampActivity.class).setup().get();
        ((EditText) ((LinearLayout) offer.findViewById(R.id.offer_lines)).getChildAt(0)).setText("Ann Smith");
        ((EditText) offer.findViewById(R.id.offer_quantity)).setText("2");
        // Checkout stores the first line's text under "line_1", the quantity as the string "2" and
        // the product name "stamp" in the stamp cart's params. It also writes the drawn design to
        // the file at getFilePath.
        offer.findViewById(R.id.offer_checkout).performClick();

        MDSelfInkStampCart cart = MDSelfInkStampCart.getInstance();
        assertEquals("Ann Smith", cart.getParams().get("line_1"));
        assertEquals("2", cart.getParams().get("quantity"));
        assertEquals("stamp", cart.getParams().get("product"));
        // The saved design must decode as a bitmap 600 pixels wide and the file must not be empty.
        assertEquals(600, BitmapFactory.decodeFile(cart.getFilePath()).getWidth());
        assertTrue(new File(cart.getFilePath()).length() > 0);
        assertEquals(1, checkouts);
    }

    @Test
    public void theStampOfferLoadsItsPriceTableWhoseColoursPaintCheckout() throws Exception {
        // The checkout tint is set only once the price table has arrived, so the test polls for it
        // instead of reading the button right after setup.
        MDSelfInkStampActivity offer = Robolectric.buildActivity(MDSelfInkStampActivity.class).setup().get();
        Button checkout = offer.findViewById(R.id.offer_checkout);

        // Waits until the tint's default colour equals the parsed value, then checks that the
        // first price table request named the stamp product.
        BackendRule.await(() -> checkout.getBackgroundTintList() != null
                && checkout.getBackgroundTintList().getDefaultColor() == Color.parseColor("#E4572E"));
        assertEquals("stamp", backend.server.received("payment/price_table").get(0).get("product"));
        // the download is reported to Firebase under the stamp offer's category
        assertTrue(FirebaseAnalytics.getInstance(offer).events.stream().anyMatch(event -> event.getKey().equals("Self_Ink_Stamp")
                && "Price Table Download success".equals(event.getValue().getString("Action"))
                && "stamp".equals(event.getValue().getString("Label"))));
    }

    @Test
    public void theAfterOrderOfferAddsToTheOrderOrConfirmsIt() throws Exception {
        // orderInfo travels as a JSON string; only its order_id is expected back on the confirm
        // screen.
        Intent intent = new Intent().putExtra("ShippingMethod", "express").putExtra("orderInfo",
                new org.json.JSONObject().put("order_id", "FP100003").put("total", 9.5).toString());
        FPUpsellActivity offer = Robolectric.buildActivity(FPUpsellActivity.class, intent).setup().get();

        // Continue reports a checkout and leaves this screen's no-thanks button still usable for
        // the next step.
        offer.findViewById(R.id.full_screen_continue).performClick();
        assertEquals(1, checkouts);

        // No thanks must open order confirm with the orderId taken from orderInfo and the shipping
        // method passed through, and finish the upsell screen.
        offer.findViewById(R.id.full_screen_no_thanks).performClick();
        Intent confirm = shadowOf(offer).getNextStartedActivity();
        assertEquals(OrderConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("FP100003", confirm.getStringExtra("orderId"));
        assertEquals("express", confirm.getStringExtra("ShippingMethod"));
        assertTrue(offer.isFinishing());
    }
}
