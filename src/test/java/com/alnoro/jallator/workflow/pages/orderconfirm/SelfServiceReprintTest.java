/*
 * Opens the self-service reprint confirmation with an intent built from a past order's JSON, its
 * option ids and its delivery dates, then reads the page's views. Only items whose option id is
 * listed get a row, so an intent without option ids shows an empty list. The page ignores back and
 * leaves through navigate_next to the start screen, which reports the reprint as its reason.
 */
package com.alnoro.jallator.workflow.pages.orderconfirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnoro.backend.BackendRule;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.zalrolix.fpnl.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SelfServiceReprintTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private static Intent reprint() throws Exception {
        // The order carries two items, and the intent's optionIds pick which of them are shown.
        JSONObject order = new JSONObject().put("orderDate", "Dec 10, 2026").put("items", new JSONArray()
                .put(new JSONObject().put("optionId", "4x6").put("description", "4x6 Prints").put("productType", 1))
                .put(new JSONObject().put("optionId", "5x7").put("description", "5x7 Prints").put("productType", 1)));
        // minDate and maxDate give the day range, and shippingMethod gives the method quoted in
        // the shipping sentence.
        return new Intent().putExtra("orderid", "R-77").putExtra("selected_order", order.toString())
                .putExtra("minDate", 3).putExtra("maxDate", 5).putExtra("shippingMethod", "express");
    }

    private static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theReprintedItemsShowWithTheirDatesAndDoneGoesHome() throws Exception {
        // The option id "4X6" differs in case from the item's "4x6" yet still selects it, and the
        // one date in deliverdates_s goes to that row.
        Intent intent = reprint().putStringArrayListExtra("optionIds", new ArrayList<>(Arrays.asList("4X6")))
                .putStringArrayListExtra("deliverdates_s", new ArrayList<>(Arrays.asList("Dec 20")));
        SelfServiceReprintOrderConfirmActivity page = Robolectric.buildActivity(SelfServiceReprintOrderConfirmActivity.class, intent).setup().get();

        assertEquals("Reprint Summary", page.getTitle().toString());
        assertEquals("ORDER R-77", text(page, R.id.order_id));
        assertEquals("Dec 10, 2026", text(page, R.id.order_date));
        ViewGroup rows = page.findViewById(R.id.purchased_list);
        // There is one row for the one listed option, so the 5x7 item is left out.
        assertEquals(1, rows.getChildCount());
        assertEquals("4x6  Prints", text((android.app.Activity) page, R.id.purchased_info_gene));
        assertEquals("Reprinting", text(page, R.id.purchased_info_shipping_date));
        assertEquals("Arrives by Dec 20", text(page, R.id.purchased_info_arrive_date));
        // The sentence is built from shippingMethod, minDate and maxDate: express, 3 and 5.
        assertEquals("Your reprints ship express and arrive in 3 to 5 days.", text(page, R.id.order_summary_shippinginfo));
        // The page also posts to config/merge, which the test waits for.
        BackendRule.await(() -> !backend.server.received("config/merge").isEmpty());

        // Back is swallowed: the page stays open, and navigate_next is the way out.
        page.onBackPressed();
        assertFalse(page.isFinishing());
        page.onOptionsItemSelected(new RoboMenuItem(R.id.navigate_next));
        assertEquals(StartActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        // (homes of earlier tests, still open, report the campaign banner that the A/B results bring)
        BackendRule.await(() -> backend.received("track/events", "reason", "reason_fp_selfservice_reprint"));
    }

    @Test
    public void anOrderWithoutOptionIdsOrDatesListsNothing() throws Exception {
        SelfServiceReprintOrderConfirmActivity page = Robolectric.buildActivity(SelfServiceReprintOrderConfirmActivity.class, reprint()).setup().get();

        assertEquals(0, ((ViewGroup) page.findViewById(R.id.purchased_list)).getChildCount());
        assertEquals("ORDER R-77", text(page, R.id.order_id));
    }
}
