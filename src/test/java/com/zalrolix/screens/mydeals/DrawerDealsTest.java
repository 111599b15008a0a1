package com.zalrolix.screens.mydeals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.backend.BackendRule;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.zalrolix.MyDealsUpsellHelper;
import com.zalrolix.fpnl.R;
import com.zalrolix.mydeaslib.ResourceIds;
import com.zalrolix.screens.MDLoadingActivity;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home drawer's deals, as a user goes through them.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerDealsTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private StartActivity home;

    @After
    public void reset() {
        MyDealsUpsellHelper.getInstance().resetMyDealsState();
    }

    /** The home's drawer Deals, through the loading screen, to the list. */
    private MyDealsListActivity openDeals() throws Exception {
        home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.findViewById(R.id.drawer_deals).performClick();
        MDLoadingActivity loading = Robolectric.buildActivity(MDLoadingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        BackendRule.await(loading::isFinishing);
        MyDealsListActivity list = Robolectric.buildActivity(MyDealsListActivity.class, shadowOf(loading).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.deals_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The deal of that row opens in the template activity. */
    private MDUpsellTemplateActivity openRow(MyDealsListActivity list, int row) {
        ((RecyclerView) list.findViewById(R.id.deals_list)).getChildAt(row).performClick();
        MDUpsellTemplateActivity deal = Robolectric.buildActivity(MDUpsellTemplateActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return deal;
    }

    private void assertBackHome() {
        Intent back = shadowOf(home).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void noThanksAndBackOnTheMugsTemplatePickerLeaveTheDeals() throws Exception {
        MyDealsListActivity list = openDeals();
        MDUpsellTemplateActivity mug = openRow(list, 0);
        shadowOf(mug).clickMenuItem(ResourceIds.id.action_no_thanks);
        assertBackHome();

        mug = openRow(openDeals(), 0);
        mug.onBackPressed();
        assertBackHome();
        assertTrue(mug.isFinishing());
    }
}
