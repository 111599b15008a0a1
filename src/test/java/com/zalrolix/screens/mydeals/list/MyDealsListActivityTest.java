package com.zalrolix.screens.mydeals.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.MyDealsCallbacks;
import com.zalrolix.fpnl.R;
import com.zalrolix.mydeaslib.MyDealsProduct;
import com.zalrolix.screens.mydeals.upsell.DeeplinkChecker;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellSource;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyDealsListActivityTest {

    private final List<String> heard = new ArrayList<>();

    @After
    public void reset() {
        MyDealsCallbacks.setMyDealsStatusListener(null);
        UpsellManager.getInstance().clearUpsells();
        UpsellManager.getInstance().clearSource();
        UpsellManager.getInstance().clearState();
    }

    @Test
    public void theDealsFeedOpensAsAListWhoseDealOpensItsDesignerOrTheHostsScreenAndNoThanksEndsIt() throws Exception {
        JSONObject feed;
        try (InputStream in = getClass().getResourceAsStream("/com/alnoro/backend/mydeals.json")) {
            feed = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONObject("mydeals");
        }
        UpsellManager.getInstance().updateUpsellData(feed);
        MyDealsCallbacks.setMyDealsStatusListener(new Recorder());
        UpsellManager.getInstance().setSource(DeeplinkChecker.DEALS_FROM_DRAWER);

        Activity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UpsellManager.getInstance().startUpsellFlow(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MyDealsListActivity.class.getName(), started.getComponent().getClassName());

        MyDealsListActivity list = Robolectric.buildActivity(MyDealsListActivity.class, started).setup().get();
        RecyclerView deals = list.findViewById(R.id.deals_list);
        deals.measure(0, 0);
        deals.layout(0, 0, 1080, 1920);
        assertEquals(5, deals.getAdapter().getItemCount());
        TextView firstTitle = deals.getChildAt(0).findViewById(R.id.deal_title);
        assertEquals("Photo Mug", firstTitle.getText().toString());

        // the mug is designed in the template activity, the holiday card in the host app's screens
        deals.getChildAt(0).performClick();
        Intent designer = shadowOf(list).getNextStartedActivity();
        assertEquals(MDUpsellTemplateActivity.class.getName(), designer.getComponent().getClassName());
        assertEquals(ProductType.MUG, designer.getSerializableExtra("INTENT_PARAM_PRODUCT"));
        assertTrue(designer.getBooleanExtra("INTENT_PARAM_FROM_MYDEALS", false));
        assertSame(UpsellManager.getInstance().getUpsellList().get(0), UpsellManager.getInstance().getCurrentUpsell());
        deals.getChildAt(3).performClick();
        assertEquals("go HOLIDAY_CARD LEFT_DRAWER", heard.get(0));

        list.findViewById(R.id.deals_no_thanks).performClick();
        assertEquals("no thanks", heard.get(1));
        assertTrue(list.isFinishing());
    }

    private class Recorder implements MyDealsCallbacks.MyDealsStatusListener {
        @Override
        public void onNoThanks(FragmentActivity activity) {
            heard.add("no thanks");
        }

        @Override
        public void onBack(MyDealsCallbacks.MyDealsEntryPoint entryPoint, MyDealsCallbacks.MyDealsAction action) {
            heard.add("back " + entryPoint);
        }

        @Override
        public void onGoFPUpsell(ProductType productType, MyDealsProduct deal, boolean forEditor, UpsellSource upsellSource) {
            heard.add("go " + productType + " " + upsellSource);
        }

        @Override
        public void onCheckOut(boolean launchMainActivityAtBack) {
            heard.add("checkout");
        }
    }
}
