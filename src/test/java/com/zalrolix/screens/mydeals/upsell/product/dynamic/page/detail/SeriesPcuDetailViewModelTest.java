/*
 * Checks that the series detail view model turns a group the backend does not know into a failed
 * page state. Setup puts a dynamic upsell and a drawer source into the UpsellManager singleton,
 * points a FlowViewModel's child and page keys at a known group, runs initData and waits for
 * Ready. The test then repoints both keys and runs initData again. Teardown nulls the singleton's
 * upsell and source so later tests do not inherit them.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail;

import static org.junit.Assert.assertEquals;

import com.alnoro.backend.BackendRule;
import com.zalrolix.screens.PageState;
import com.zalrolix.screens.mydeals.upsell.DeeplinkChecker;
import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.FlowViewModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeriesPcuDetailViewModelTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final SeriesPcuDetailViewModel detail = new SeriesPcuDetailViewModel();

    @Before
    public void openWoodFrame() throws Exception {
        UpsellManager.getInstance().setCurrentUpsell(ProductFactory.getInstance()
                .createDynamicItem(new JSONObject().put("pcu_name", "dynamic_frame_free"), null));
        UpsellManager.getInstance().setSource(DeeplinkChecker.DEALS_FROM_DRAWER);
        FlowViewModel flow = new FlowViewModel();
        flow.getChildKey().setValue("grp_wood");
        flow.getPageKey().setValue("grp_wood");
        // The view model reads its keys from this flow, so the flow must be attached before
        // initData runs.
        detail.flowViewModel = flow;
        detail.initData(true);
        // initData finishes asynchronously against the BackendRule server, so the state is polled
        // until Ready instead of read at once.
        BackendRule.await(() -> detail.getScreenState().getValue() == PageState.Ready.INSTANCE);
    }

    @After
    public void reset() {
        UpsellManager.getInstance().setCurrentUpsell(null);
        UpsellManager.getInstance().setSource(null);
    }

    @Test
    public void aGroupTheServerDoesNotKnowFailsThePage() throws Exception {
        // Both keys are changed, because setup set both to the known group.
        detail.flowViewModel.getChildKey().setValue("grp_gone");
        detail.flowViewModel.getPageKey().setValue("grp_gone");
        detail.initData(true);
        BackendRule.await(() -> detail.getScreenState().getValue() instanceof PageState.Failure);
        // The failure holds the exception, and its message names the missing key.
        assertEquals("no such group: grp_gone",
                ((PageState.Failure) detail.getScreenState().getValue()).getE().getMessage());
    }
}
