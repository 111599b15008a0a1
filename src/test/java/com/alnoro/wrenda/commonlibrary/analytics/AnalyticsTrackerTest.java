/*
 * Sends tracking calls to a local backend supplied by BackendRule and records every callback
 * answer in one shared list. The first test fires three calls without waiting between them, waits
 * until three answers arrive, and then checks what the server received at each endpoint. The
 * second test sends an empty event name and expects the server's refusal text to reach onFailure.
 */
package com.alnoro.wrenda.commonlibrary.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alnoro.backend.BackendRule;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTrackerTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Holds "ok" for each success and the message for each failure; the tests poll its size, so
     * each tracking call must answer exactly once.
     */
    private final List<String> answers = new ArrayList<>();

    private final ApiCallback<JSONObject> callback = new ApiCallback<JSONObject>() {
        @Override
        public void onSuccess(JSONObject data) {
            answers.add("ok");
        }

        @Override
        public void onFailure(String msg) {
            answers.add(msg);
        }
    };

    @Test
    public void eachTrackCallReachesTheServerWithItsParameters() throws Exception {
        AnalyticsTracker tracker = AnalyticsTracker.getInstance();
        HashMap<String, Object> params = new HashMap<>();
        params.put("product", "mug");
        tracker.trackEnterScreen("cart", params, callback);
        tracker.trackEventFrom(AnalyticsTracker.EventType.ItemClick, AnalyticsTracker.Placement.My_Deals, "{\"pos\":2}", callback);
        tracker.trackHolidayCardView("card-7", "finalize", callback);
        // The calls complete asynchronously, so the test waits for the answer count to reach
        // three, one answer per call, instead of sleeping.
        BackendRule.await(() -> answers.size() == 3);

        assertEquals(List.of("ok", "ok", "ok"), answers);
        // Two of the three calls post to track/events, while the holiday-card view has its own
        // endpoint, so events holds 2 and the card view is read separately below.
        List<Map<String, String>> events = backend.server.received("track/events");
        // the requests run in parallel, so they may arrive in any order
        assertEquals(2, events.size());
        assertTrue(events.contains(Map.of("event", "enter_screen", "screen_id", "cart", "product", "mug")));
        // The enum constants arrive as lower-case snake names (ItemClick becomes item_click,
        // My_Deals becomes my_deals), and the JSON string travels as one params value, whereas the
        // map given to trackEnterScreen is spread into top-level fields such as product.
        assertTrue(events.contains(Map.of("event", "item_click", "screen_id", "my_deals", "params", "{\"pos\":2}")));
        assertEquals(Map.of("card_id", "card-7", "scene", "finalize"),
                backend.server.received("track/holiday_card_view").get(0));
    }

    @Test
    public void aRefusedEventReachesTheCallbackAsAFailure() throws Exception {
        // The empty name is refused, and the refusal text comes back through onFailure as the only
        // answer.
        AnalyticsTracker.getInstance().trackEvent("", callback);
        BackendRule.await(() -> answers.size() == 1);
        assertEquals("event is required", answers.get(0));
    }
}
