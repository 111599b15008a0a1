/*
 * Drives the order confirmation pages from a plain caller activity. Each page is started by a
 * static actionStart, its intent is taken from the caller's shadow, and it is then built into a
 * live activity whose views are read. Orders come from the shared Cart singleton, so the cart is
 * emptied before each test. The second test walks a two-order purchase page by page: navigate_next
 * moves to the following page and, on the last page, opens the rewards summary. Tracking calls
 * reach the backend later than the page opens, so they are awaited rather than checked at once.
 */
package com.alnoro.jallator.workflow.pages.orderconfirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alnoro.backend.BackendRule;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.tools.LoadingDialog;
import com.alnoro.jallator.workflow.pages.holidaycard.finallize.FPHolidayCardConfirmActivity;
import com.alnoro.jallator.workflow.pages.rewards.RewardsActivity;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary;
import com.alnoro.jallator.workflow.pages.upsell.ink_stamp.finallize.FPSelfInkOrderConfirmActivity;
import com.zalrolix.fpnl.R;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderConfirmTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Serves only to start the pages; its shadow queues the intents they are started with.
     */
    private final Activity caller = Robolectric.buildActivity(Activity.class).setup().get();

    @Before
    public void emptyCart() {
        Cart.getInstance().clear();
    }

    /**
     * Builds a JSON shaped like a pay answer, with the product, the order id and a summary whose
     * title is the product followed by " ordered".
     */
    private static JSONObject answer(String product, String id, double total) throws Exception {
        return new JSONObject().put("product", product).put("order_id", id)
                .put("summary", new JSONObject().put("total", total).put("title", product + " ordered"));
    }

    private static Cart.OrderRecord order(JSONObject answer) {
        Cart.OrderRecord order = new Cart.OrderRecord();
        // The whole answer JSON goes in as the order id string, and the confirm pages read the
        // order number, total and links back out of it, as the assertions in the second test show.
        order.setOrderId(answer.toString());
        return order;
    }

    private static Cart.OrderRecord order(String product, String id, double total) throws Exception {
        return order(answer(product, id, total));
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private Intent next(Activity from) {
        // Each call removes the intent it returns, so successive calls give successive starts and
        // an empty queue gives null.
        return shadowOf(from).getNextStartedActivity();
    }

    @Test
    public void anOrderIsConfirmedWithItsMessageOverThePage() throws Exception {
        CartSummary summary = new CartSummary();
        // Turns a pay response into the summary the page shows: order id A-17, total 12.5 and the
        // description.
        CartSummary.convertPayResponseToOrderInfo(new JSONObject().put("order_id", "A-17")
                .put("summary", new JSONObject().put("total", 12.5).put("description", "24 prints")), summary);

        OrderConfirmActivity.actionStart(caller, "A-17", summary, "express", "Saving your order", null, false, 0);

        Intent intent = next(caller);
        assertEquals(OrderConfirmActivity.class.getName(), intent.getComponent().getClassName());
        OrderConfirmActivity page = Robolectric.buildActivity(OrderConfirmActivity.class, intent).setup().get();
        assertEquals("Order #A-17", text(page, R.id.order_confirm_number));
        assertEquals("24 prints", text(page, R.id.order_confirm_description));
        // A total of 12.5 is shown with two decimals and a dollar sign.
        assertEquals("Total: $12.50", text(page, R.id.order_confirm_total));
        assertEquals("Shipping: express", text(page, R.id.order_confirm_shipping));
        // The loading dialog only exists once the main looper has run its pending tasks.
        shadowOf(Looper.getMainLooper()).idle();
        LoadingDialog dialog = (LoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Saving your order", ((TextView) dialog.findViewById(R.id.loading_message)).getText().toString());
        // The same message also reaches track/events, and the test polls until it has arrived.
        BackendRule.await(() -> !backend.server.received("track/events").isEmpty());
        assertEquals("Saving your order", backend.server.received("track/events").get(0).get("message"));
    }

    @Test
    public void aSeveralPartOrderIsConfirmedPageByPageThenSummedWithItsLinks() throws Exception {
        // Two orders in cart order: the first opens the holiday card page, and the second, a
        // stamp, carries a link under the key pb.
        Cart.getInstance().addOrder(order("HOLIDAY_CARD", "H-1", 30));
        Cart.getInstance().addOrder(order(answer("STAMP", "S-2", 20)
                .put("links", new JSONObject().put("pb", "https://books.example/app"))));

        FPHolidayCardConfirmActivity.actionStart(caller, Cart.getInstance().getCartItems().get(0));
        FPHolidayCardConfirmActivity first = Robolectric.buildActivity(FPHolidayCardConfirmActivity.class, next(caller)).setup().get();
        // The title gives the page's position out of the total, and any page that is not the last
        // offers Next.
        assertEquals("1 of 2", first.getTitle().toString());
        assertEquals("Order #H-1", text(first, R.id.order_confirm_number));
        assertEquals("Next", shadowOf(first).getOptionsMenu().findItem(R.id.navigate_next).getTitle().toString());

        // Next starts the page for the following order and passes its index as INTENT_PAGE_INDEX,
        // here 1 for the second of two.
        first.onOptionsItemSelected(new RoboMenuItem(R.id.navigate_next));
        Intent second = next(first);
        assertEquals(FPSelfInkOrderConfirmActivity.class.getName(), second.getComponent().getClassName());
        assertEquals(1, second.getIntExtra("INTENT_PAGE_INDEX", 0));
        FPSelfInkOrderConfirmActivity stamp = Robolectric.buildActivity(FPSelfInkOrderConfirmActivity.class, second).setup().get();
        assertEquals("2 of 2", stamp.getTitle().toString());
        assertEquals("Total: $20.00", text(stamp, R.id.order_confirm_total));
        // The last page offers Done instead of Next.
        assertEquals("Done", shadowOf(stamp).getOptionsMenu().findItem(R.id.navigate_next).getTitle().toString());

        // Done on the last page opens the rewards summary rather than another confirm page.
        stamp.onOptionsItemSelected(new RoboMenuItem(R.id.navigate_next));
        Intent summary = next(stamp);
        assertEquals(RewardsActivity.class.getName(), summary.getComponent().getClassName());
        RewardsActivity rewards = Robolectric.buildActivity(RewardsActivity.class, summary).setup().get();
        ViewGroup rows = rewards.findViewById(R.id.rewards_orders);
        // The summary holds three children: the second is the stamp order's row and the third is a
        // button for that order's pb link.
        assertEquals(3, rows.getChildCount());
        assertEquals("Order #S-2: $20.00", ((TextView) rows.getChildAt(1)).getText().toString());
        Button link = (Button) rows.getChildAt(2);
        assertEquals("Open PB", link.getText().toString());

        // The link opens its URL through ACTION_VIEW and reports a click_pb_order_summary event.
        link.performClick();
        Intent view = next(rewards);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://books.example/app", view.getDataString());
        BackendRule.await(() -> !backend.server.received("track/events").isEmpty());
        assertEquals("click_pb_order_summary", backend.server.received("track/events").get(0).get("event"));

        rewards.onOptionsItemSelected(new RoboMenuItem(R.id.navigate_next));
        assertTrue("Done on the summary ends the purchase", Cart.getInstance().getOrders().isEmpty());
    }
}
