package com.alnoro.jallator.utilities.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnoro.backend.BackendRule;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.ProductType;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The upsell payment screen's requests: the upsell as an order of its own ("ask price") and the
 * upload of the cart's photos before it.
 */
@RunWith(RobolectricTestRunner.class)
public class UpsellRequestTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private final List<String> heard = new ArrayList<>();

    private final UpsellRequest.Listener listener = new UpsellRequest.Listener() {
        private final PromoController promo = new PromoController();
        public void onExecuteResult(JSONObject result) { heard.add("order " + result.optString("order_id")); }
        public void onPaymentStarted() { }
        public void onStatusChanged(boolean started) { }
        public void onUpsellCode(int result) { heard.add("code " + result); }
        public void onUpsellResult(boolean cartAvailable, int errorCode, String detailedMsg, String errMsg, boolean isShipping) {
            heard.add("error " + errorCode);
        }
        public void onReload(boolean cartAvailable) { }
        public void onCancel() { }
        public void onDismiss() { }
        public PromoController getPromoController() { return promo; }
    };

    @Before
    public void setUp() throws Exception {
        Cart.getInstance().clearItems();
        Cart.getInstance().addItem(new JSONObject().put("id", "mug1").put("product", "MUG").put("price", 12.5));
    }

    @Test
    public void anUpsellOfAPlacedOrderIsPaidAgainElseTheAppIsSentToPay() throws Exception {
        UpsellManager.getInstance().setUpsellReference(null);
        UpsellRequest request = new UpsellRequest(ProductType.MUG);
        request.setCallback(listener);
        request.fetch(false);
        BackendRule.await(() -> heard.size() == 1);
        assertEquals("code 12", heard.get(0));

        backend.server.payments.orders.add(new JSONObject().put("order_id", "FP3"));
        UpsellManager.getInstance().setUpsellReference("FP3");
        request.fetch(true);
        BackendRule.await(() -> heard.size() == 2);
        assertTrue(heard.get(1).startsWith("order FP"));
        assertEquals(12.5, backend.server.payments.orders.get(1).getDouble("total"), 0.001);
    }

    @Test
    public void theCartsPhotosGoUpOnceEach() throws Exception {
        Cart.CartItem mug = Cart.getInstance().getItems(ProductType.MUG).get(0);
        assertFalse(mug.getProductHelper().isComplete(mug));
        CartNetworkController.sharedController().startUpload();
        BackendRule.await(() -> mug.getProductHelper().isComplete(mug));
        assertEquals(1, Cart.getInstance().getUploadedItems().size());
        CartNetworkController.sharedController().startUpload();
        Thread.sleep(200);
        assertEquals(1, backend.server.received("cart/upload").size());
    }
}
