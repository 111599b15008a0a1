/*
 * Tests the upload step against the backend rule's server. The progress screen starts at "0 of 2"
 * and opens the shopping cart, passing its jumpParam bundle on, once the cart's two items are
 * uploaded. A mug item uploaded by one startUpload call is not sent again by a second call.
 */
package com.alnoro.jallator.workflow.pages.uploading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.alnoro.backend.BackendRule;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.utilities.networking.CartNetworkController;
import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartActivity;
import com.zalrolix.fpnl.R;
import com.zalrolix.screens.mydeals.upsell.ProductType;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UploadingProgressTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void theCartOpensOnceItsPhotosAreUploaded() throws Exception {
        Cart.getInstance().clear();
        // Two items, so the counter's denominator is 2 and two cart/upload requests are expected.
        Cart.getInstance().addItem(new JSONObject().put("id", "p1").put("sizes", new JSONObject().put("4x6", 2)));
        Cart.getInstance().addItem(new JSONObject().put("id", "p2").put("sizes", new JSONObject().put("5x7", 1)));
        Bundle jump = new Bundle();
        // This SelectPage value is checked again on the cart intent, which shows that the bundle
        // is forwarded.
        jump.putInt("SelectPage", 1);
        FBYUploadingProgressActivity screen = Robolectric.buildActivity(FBYUploadingProgressActivity.class,
                new Intent().putExtra("jumpParam", jump)).setup().get();
        // Read before the upload starts, so no item can have been counted yet.
        assertEquals("0 of 2", ((TextView) screen.findViewById(R.id.uploading_count)).getText().toString());

        CartNetworkController.sharedController().startUpload();

        // the screen looks again every 200 ms of the main looper's clock
        for (int i = 0; i < 100 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
            // The real sleep gives the upload work time to run, and idleFor moves the main
            // looper's clock 200 ms so the screen's check fires. At most 100 rounds are tried,
            // about 5 s of real time.
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        Intent cart = shadowOf(screen).getNextStartedActivity();
        assertEquals(ShoppingCartActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals(1, cart.getBundleExtra("jumpParam").getInt("SelectPage"));
        // One upload request per cart item.
        assertEquals(2, backend.server.received("cart/upload").size());
    }

    @Test
    public void theCartsPhotosGoUpOnceEach() throws Exception {
        Cart.getInstance().clearItems();
        Cart.getInstance().addItem(new JSONObject().put("id", "mug1").put("product", "MUG").put("price", 12.5));
        Cart.CartItem mug = Cart.getInstance().getItems(ProductType.MUG).get(0);
        // The mug counts as incomplete until its upload succeeds, so the await below really waits
        // on the upload.
        assertFalse(mug.getProductHelper().isComplete(mug));
        CartNetworkController.sharedController().startUpload();
        BackendRule.await(() -> mug.getProductHelper().isComplete(mug));
        assertEquals(1, Cart.getInstance().getUploadedItems().size());
        // A second call with the item already uploaded.
        CartNetworkController.sharedController().startUpload();
        // A fixed wait, because the absence of a request cannot be awaited. It gives any repeat
        // request 200 ms to reach the server before the count is read.
        Thread.sleep(200);
        assertEquals(1, backend.server.received("cart/upload").size());
    }
}
