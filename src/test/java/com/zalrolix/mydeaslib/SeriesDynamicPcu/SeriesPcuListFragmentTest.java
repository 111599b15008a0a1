package com.zalrolix.mydeaslib.SeriesDynamicPcu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.backend.BackendRule;
import com.zalrolix.mydeaslib.binding.ItemPhotoBinding;
import com.zalrolix.mydeaslib.binding.RecyclerLayoutBinding;
import com.zalrolix.mydeaslib.recycler.DefaultBindingViewHolder;
import com.zalrolix.screens.PageState;
import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.SerialPcuDetailFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SeriesPcuListFragmentTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void startFramesSeries() throws Exception {
        UpsellManager.getInstance().setCurrentUpsell(ProductFactory.getInstance()
                .createDynamicItem(new JSONObject().put("pcu_name", "frames"), null));
    }

    @After
    public void reset() {
        UpsellManager.getInstance().setCurrentUpsell(null);
    }

    @Test
    public void theListShowsEachCategoryWithItsGroupsAndATappedGroupOpensItsDetail() throws Exception {
        MDUpsellTemplateActivity activity = Robolectric.buildActivity(MDUpsellTemplateActivity.class).setup().get();
        SeriesPcuListFragment list = new SeriesPcuListFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        BackendRule.await(() -> list.getViewModel().getStateData().getValue() == PageState.Ready.INSTANCE);

        Map<String, String> asked = backend.server.received("pcu/product_data").get(0);
        assertEquals("frames", asked.get("product"));
        assertEquals("0", asked.get("merge_child"));
        // the banner, then the two categories
        assertEquals(3, list.getAdapter().getItemCount());
        RecyclerView rows = layOut(list.getBinding().recyclerView, 1080, 1920);
        RecyclerLayoutBinding wall = (RecyclerLayoutBinding) ((DefaultBindingViewHolder)
                rows.findViewHolderForAdapterPosition(1)).getBinding();
        assertEquals("Wall frames", wall.titleView.getText().toString());
        RecyclerView groups = layOut(wall.recyclerView, 1080, 600);
        ItemPhotoBinding wood = (ItemPhotoBinding) ((DefaultBindingViewHolder) groups.findViewHolderForAdapterPosition(0)).getBinding();
        wood.getRoot().performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(shown -> shown instanceof SerialPcuDetailFragment && shown.isVisible()));
        assertEquals("grp_wood", list.getFlowViewModel().getChildKey().getValue());
        assertEquals("Wood frame", list.getFlowViewModel().getCategoryNameData().getValue());
        assertEquals("frame", list.getFlowViewModel().getProductType().getValue());
    }

    private static RecyclerView layOut(RecyclerView view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view;
    }
}
