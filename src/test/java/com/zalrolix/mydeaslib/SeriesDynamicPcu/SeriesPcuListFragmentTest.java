package com.zalrolix.mydeaslib.SeriesDynamicPcu;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.backend.BackendRule;
import com.zalrolix.mydeaslib.binding.ItemPhotoBinding;
import com.zalrolix.mydeaslib.binding.ItemSourceBinding;
import com.zalrolix.mydeaslib.binding.ItemTitleBinding;
import com.zalrolix.mydeaslib.binding.RecyclerLayoutBinding;
import com.zalrolix.mydeaslib.recycler.BindingViewHolder;
import com.zalrolix.screens.PageState;
import com.zalrolix.screens.mydeals.upsell.DeeplinkChecker;
import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPcuManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.SerialPcuDetailFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.SeriesPcuCategoryView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Map;

/**
 * The free frame deal is a series: the template activity opens on its list of categories, a
 * tapped group opens its detail, and its options picked down to one sku open the designer on the
 * designs loaded for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SeriesPcuListFragmentTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void startFreeFrameSeries() throws Exception {
        UpsellManager.getInstance().prepareSession();
        UpsellManager.getInstance().setSource(DeeplinkChecker.DEALS_FROM_DRAWER);
        UpsellManager.getInstance().setCurrentUpsell(ProductFactory.getInstance()
                .createDynamicItem(new JSONObject().put("pcu_name", "dynamic_frame_free"), null));
        DynamicPcuManager.getInstance().parseConfig(new JSONObject(
                "{\"options\": {\"dynamic_frame_free\": {\"pcu_type\": \"frames\", \"include_sku\": true}}}"));
    }

    @After
    public void reset() {
        UpsellManager.getInstance().reset();
        UpsellManager.getInstance().setSource(null);
        // the series product picked is no longer the one designed
        DynamicPcuManager.getInstance().getPcuMap().clear();
    }

    @Test
    public void theListsGroupOpensItsDetailWhoseOptionsPickedDownToASkuOpenTheDesigner() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MDUpsellTemplateActivity.class)
                .putExtra("INTENT_PARAM_PRODUCT", ProductType.DYNAMIC);
        MDUpsellTemplateActivity activity = Robolectric.buildActivity(MDUpsellTemplateActivity.class, intent).setup().get();
        SeriesPcuListFragment list = shown(activity, SeriesPcuListFragment.class);
        BackendRule.await(() -> list.getViewModel().getStateData().getValue() == PageState.Ready.INSTANCE);

        Map<String, String> asked = backend.server.received("pcu/product_data").get(0);
        assertEquals("dynamic_frame_free", asked.get("product"));
        assertEquals("0", asked.get("merge_child"));
        // the banner, then the two categories
        assertEquals(3, list.getAdapter().getItemCount());
        RecyclerView rows = layOut(list.getBinding().recyclerView, 1080, 1920);
        com.zalrolix.mydeaslib.binding.BannerBinding banner = (com.zalrolix.mydeaslib.binding.BannerBinding)
                ((BindingViewHolder<?>) rows.findViewHolderForAdapterPosition(0)).getBinding();
        assertEquals("Frames for every wall", banner.bannerView.getBinding().liveBanner.getText().toString());
        RecyclerLayoutBinding wall = (RecyclerLayoutBinding) ((BindingViewHolder<?>)
                rows.findViewHolderForAdapterPosition(1)).getBinding();
        assertEquals("Wall frames", wall.titleView.getText().toString());
        ItemPhotoBinding wood = cell(wall.recyclerView, 0);
        // the row's cells after its first keep 12 dp apart
        RecyclerView.LayoutManager cells = wall.recyclerView.getLayoutManager();
        assertEquals(0, cells.getLeftDecorationWidth(wood.getRoot()));
        assertEquals(Math.round(12 * activity.getResources().getDisplayMetrics().density),
                cells.getLeftDecorationWidth(wall.recyclerView.findViewHolderForAdapterPosition(1).itemView));
        wood.getRoot().performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Wood frame", list.getFlowViewModel().getCategoryNameData().getValue());

        SerialPcuDetailFragment detail = shown(activity, SerialPcuDetailFragment.class);
        BackendRule.await(() -> detail.getViewModel().getScreenState().getValue() == PageState.Ready.INSTANCE);
        ShadowLooper.idleMainLooper();
        assertEquals("Solid wood, hand finished.", detail.getBinding().textView.getText().toString());
        // the group's two samples page by with their dots
        assertEquals(2, detail.getBinding().indicator.getViewPagerAdapterCount());
        assertEquals(View.VISIBLE, detail.getBinding().indicator.getVisibility());
        // the product info's list items get the detail page's own bullets
        android.text.Spanned info = (android.text.Spanned) detail.getBinding().detailText.getText();
        assertEquals(2, info.getSpans(0, info.length(), com.zalrolix.views.MyBulletSpan.class).length);
        assertEquals("Free shipping on frames", ((JSONObject) detail.getViewModel().getStore().getBanner().getValue()).optString("text"));
        SeriesPcuCategoryView sizes = detail.getBinding().linearLayout.findViewWithTag(detail.getViewModel().getSelectedChild());
        assertEquals("Size", sizes.getBinding().titleText.getText().toString());
        detail.getBinding().actionButton.performClick();
        Dialog missing = ShadowDialog.getLatestDialog();
        assertEquals("Please select a wood frame size.",
                ((TextView) missing.findViewById(android.R.id.message)).getText().toString());
        missing.dismiss();

        ItemTitleBinding fiveBySeven = cell(sizes.getRecyclerView(), 0);
        assertEquals("5x7", fiveBySeven.firstTextView.getText().toString());
        fiveBySeven.getRoot().performClick();
        ShadowLooper.idleMainLooper();
        // the size's colours open under it
        SeriesPcuCategoryView colours = (SeriesPcuCategoryView) sizes.getBinding().header.getChildAt(0);
        ItemSourceBinding black = cell(colours.getRecyclerView(), 0);
        black.getRoot().performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("$19.99", detail.getBinding().labelText.getText().toString());

        // the button takes a second tap once its debounce is over
        Thread.sleep(1600);
        detail.getBinding().actionButton.performClick();
        BackendRule.await(() -> shown(activity, DynamicFragment.class) != null);
        assertEquals("frame_5x7", backend.server.received("pcu/templates").get(0).get("sku_key"));
        assertEquals("frame_5x7", UpsellManager.getInstance().getCurrentItem().getFirstProduct().getSku());
        assertEquals(DynamicPcuManager.getInstance().getTemplateIds().get(0),
                shown(activity, DynamicFragment.class).getPageKey());
    }

    private static <T extends Fragment> T shown(MDUpsellTemplateActivity activity, Class<T> page) {
        activity.getSupportFragmentManager().executePendingTransactions();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment) && fragment.isVisible()) {
                return page.cast(fragment);
            }
        }
        return null;
    }

    private static RecyclerView layOut(RecyclerView view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        return view;
    }

    @SuppressWarnings("unchecked")
    private static <T extends androidx.viewbinding.ViewBinding> T cell(RecyclerView list, int position) {
        return ((BindingViewHolder<T>) layOut(list, 1080, 400).findViewHolderForAdapterPosition(position)).getBinding();
    }
}
