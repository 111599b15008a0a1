/*
 * Writes cart item files into the current cart's folder, starts the home and waits for its
 * saved-cart row to show the item count. Tapping start over must hide the row, delete the saved
 * files and send the old cart id to the backend. A later start must then count only items saved
 * into the new cart.
 */
package com.alnoro.jallator.workflow.pages.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alnoro.backend.BackendRule;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.PurpleRainApp;
import com.zalrolix.fpnl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The cart saved on disk comes back when the home starts, and starting over empties it.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedCartTest {

    /**
     * The test backend records the start-over request and its cart id.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Each item is a .psl file of small JSON under the cart root, in a folder named by the current
     * cart id; mkdirs creates the folder on first use.
     */
    private static File saveItem(String name) throws IOException {
        File folder = new File(PurpleRainApp.getLastInstance().getCartRootPath(), Cart.getInstance().getCartId());
        folder.mkdirs();
        File file = new File(folder, name + ".psl");
        Files.write(file.toPath(), ("{\"id\":\"" + name + "\"}").getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static TextView startHomeAndAwaitCart() throws Exception {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        View savedCart = home.findViewById(R.id.home_saved_cart);
        // The saved cart is loaded after setup, so the row is awaited rather than checked at once.
        BackendRule.await(savedCart::isShown);
        return home.findViewById(R.id.home_saved_cart_count);
    }

    @Test
    public void theCartIsRestoredAtStartAndAgainAfterStartingOver() throws Exception {
        File first = saveItem("photo1");
        saveItem("photo2");
        TextView count = startHomeAndAwaitCart();
        // Two files give "2 saved photos in your cart".
        assertEquals("2 saved photos in your cart", count.getText().toString());
        // The id is kept before start over, since the request must carry this old id.
        String cartId = Cart.getInstance().getCartId();

        count.getRootView().findViewById(R.id.home_start_over).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After start over the row is hidden and the first saved file is deleted.
        assertFalse(count.getRootView().findViewById(R.id.home_saved_cart).isShown());
        assertFalse(first.exists());
        BackendRule.await(() -> backend.server.received("cart/start_over").size() == 1);
        // The start-over request names the cart that was cleared.
        assertEquals(cartId, backend.server.received("cart/start_over").get(0).get("cart_id"));

        // the next start restores the new cart: the clear no longer blocks later loads
        saveItem("photo3");
        // Only the one item saved after start over is counted, not the two deleted ones.
        assertEquals("1 saved photos in your cart", startHomeAndAwaitCart().getText().toString());
    }
}
