package com.zalrolix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alnoro.backend.BackendRule;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.zalrolix.common.MDCart;
import com.zalrolix.screens.MDLoadingActivity;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.DeeplinkChecker;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.mydeaslib.ResourceIds;
import com.zalrolix.mydeaslib.SeriesDynamicPcu.SeriesPcuListFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MyDealsUpsellHelperTest {

    @Rule
    public BackendRule backend = new BackendRule();

    private final MyDealsUpsellHelper helper = MyDealsUpsellHelper.getInstance();

    @After
    public void reset() {
        helper.resetMyDealsState();
    }

    @Test
    public void theHomeDrawersDealsLoadBehindTheLoadingScreenAndOpenAsTheList() throws Exception {
        Activity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.findViewById(com.zalrolix.fpnl.R.id.drawer_deals).performClick();
        Intent loading = shadowOf(home).getNextStartedActivity();
        assertEquals(MDLoadingActivity.class.getName(), loading.getComponent().getClassName());

        MDLoadingActivity screen = Robolectric.buildActivity(MDLoadingActivity.class, loading).setup().get();
        BackendRule.await(screen::isFinishing);
        Intent list = shadowOf(screen).getNextStartedActivity();
        assertEquals(MyDealsListActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(helper.hasUpsellItems());
        assertTrue(helper.isUpsellSessionActive());
        assertEquals("drawer", helper.getUpsellSourceName());

        // the free frame deal opens the template activity on its series
        MyDealsListActivity deals = Robolectric.buildActivity(MyDealsListActivity.class, list).setup().get();
        RecyclerView rows = deals.findViewById(com.zalrolix.fpnl.R.id.deals_list);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        MDUpsellTemplateActivity upsell = Robolectric.buildActivity(MDUpsellTemplateActivity.class,
                shadowOf(deals).getNextStartedActivity()).setup().get();
        assertTrue(upsell.getSupportFragmentManager().getFragments().get(0) instanceof SeriesPcuListFragment);

        // the served mug deal opens on its two designs to pick
        rows.getChildAt(0).performClick();
        MDUpsellTemplateActivity mug = Robolectric.buildActivity(MDUpsellTemplateActivity.class,
                shadowOf(deals).getNextStartedActivity()).setup().get();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(2, ((ViewPager2) mug.findViewById(ResourceIds.id.pager)).getAdapter().getItemCount());
    }

    @Test
    public void eachSourceHasItsTrackingName() {
        String[] expected = {"drawer", "pcu_deeplink", "", "pcu", "bc", "bc", "bc"};
        DeeplinkChecker[] sources = {DeeplinkChecker.DEALS_FROM_DRAWER, DeeplinkChecker.PCU_FROM_DEEPLINK,
                DeeplinkChecker.NORMAL_DEALS, DeeplinkChecker.NORMAL_POST_PCU, DeeplinkChecker.POST_PCU_BEFORE_CHECKOUT,
                DeeplinkChecker.DEALS_BEFORE_CHECKOUT, DeeplinkChecker.DEALS_AFTER_CART};
        for (int i = 0; i < sources.length; i++) {
            helper.setUpsellSource(sources[i]);
            assertEquals(sources[i].name(), expected[i], helper.getUpsellSourceName());
        }
        helper.setUpsellSource(null);
        assertEquals("", helper.getUpsellSourceName());
    }

    @Test
    public void populatingTheCartReplacesItsItemsAndAnEmptyListLeavesThem() throws Exception {
        MyDealsUpsellHelper.CartItemParams mug = new MyDealsUpsellHelper.CartItemParams();
        mug.productId = "mug_11oz";
        mug.productName = "mug_11oz";
        mug.price = 12;
        assertTrue(helper.populateCart(new ArrayList<>(java.util.Collections.singletonList(mug))));
        assertTrue(helper.populateCart(new ArrayList<>(java.util.Collections.singletonList(mug))));
        assertEquals(1, helper.getCartItemJsonList().size());
        assertEquals(12.0, helper.getCartItemJsonList().get(0).getDouble("price"), 0);
        assertFalse(helper.populateCart(new ArrayList<>()));
        assertTrue(helper.hasCartItem("mug_11oz"));

        helper.setUpsellCartId("md-1");
        assertEquals("md-1", helper.getCartJsonObject().getString("cart_id"));
        helper.removeCartItemById("mug_11oz");
        assertFalse(helper.hasCartItem("mug_11oz"));
        assertEquals(MDCart.PRODUCT_CODE, helper.getCartJsonObject().getString("product_code"));
    }

    @Test
    public void aSeriesUpsellIsAFreeDynamicOne() {
        assertTrue(MyDealsUpsellHelper.isSeriesUpsellType("dynamic_frame_free"));
        assertFalse(MyDealsUpsellHelper.isSeriesUpsellType("dynamic_frame"));
        assertFalse(MyDealsUpsellHelper.isSeriesUpsellType("mug_free"));
    }
}
