package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.backend.BackendRule;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.zalrolix.mydeaslib.ResourceIds;
import com.zalrolix.mydeaslib.SeriesDynamicPcu.SeriesPcuListFragment;
import com.zalrolix.mydeaslib.binding.ItemPhotoBinding;
import com.zalrolix.mydeaslib.binding.ItemSourceBinding;
import com.zalrolix.mydeaslib.binding.ItemTitleBinding;
import com.zalrolix.mydeaslib.binding.NewPhotoState;
import com.zalrolix.mydeaslib.binding.RecyclerLayoutBinding;
import com.zalrolix.mydeaslib.recycler.BindingViewHolder;
import com.zalrolix.screens.MDLoadingActivity;
import com.zalrolix.screens.PageState;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPcuManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.SerialPcuDetailFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.SeriesPcuCategoryView;
import com.zalrolix.views.pcuview.PCUView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

/**
 * The free frame deal from the app's start (drawer, Deals, Free Frame): the wood frame's detail,
 * its size and colour, and the designer that Add Photo opens on the served design.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FreeFrameDesignerTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private MDUpsellTemplateActivity activity;

    @After
    public void endTheDeal() {
        UpsellManager.getInstance().reset();
        com.zalrolix.MyDealsUpsellHelper.getInstance().resetMyDealsState();
        DynamicPcuManager.getInstance().getPcuMap().clear();
    }

    /** Drawer, Deals, Free Frame, Wood frame: the wood frame's detail page. */
    private NewPhotoState openWoodFrame() throws Exception {
        Activity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.findViewById(com.zalrolix.fpnl.R.id.drawer_deals).performClick();
        MDLoadingActivity loading = Robolectric.buildActivity(MDLoadingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        BackendRule.await(loading::isFinishing);
        MyDealsListActivity deals = Robolectric.buildActivity(MyDealsListActivity.class, shadowOf(loading).getNextStartedActivity()).setup().get();
        RecyclerView rows = layOut(deals.findViewById(com.zalrolix.fpnl.R.id.deals_list));
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        activity = Robolectric.buildActivity(MDUpsellTemplateActivity.class, shadowOf(deals).getNextStartedActivity()).setup().get();
        SeriesPcuListFragment list = shown(SeriesPcuListFragment.class);
        BackendRule.await(() -> list.getViewModel().getStateData().getValue() == PageState.Ready.INSTANCE);
        RecyclerLayoutBinding wall = holder(layOut(list.getBinding().recyclerView), 1);
        ((ItemPhotoBinding) holder(layOut(wall.recyclerView), 0)).getRoot().performClick();
        ShadowLooper.idleMainLooper();
        SerialPcuDetailFragment detail = shown(SerialPcuDetailFragment.class);
        BackendRule.await(() -> detail.getViewModel().getScreenState().getValue() == PageState.Ready.INSTANCE);
        ShadowLooper.idleMainLooper();
        return detail.getBinding();
    }

    /** The wood frame's first size and colour (5x7, black) picked, Add Photo opens the designer. */
    private PCUView openDesigner() throws Exception {
        NewPhotoState detail = openWoodFrame();
        SeriesPcuCategoryView sizes = (SeriesPcuCategoryView) detail.linearLayout.getChildAt(0);
        ((ItemTitleBinding) holder(layOut(sizes.getRecyclerView()), 0)).getRoot().performClick();
        ShadowLooper.idleMainLooper();
        SeriesPcuCategoryView colours = (SeriesPcuCategoryView) sizes.getBinding().header.getChildAt(0);
        ((ItemSourceBinding) holder(layOut(colours.getRecyclerView()), 0)).getRoot().performClick();
        ShadowLooper.idleMainLooper();
        // the button takes a second tap once its debounce is over
        Thread.sleep(1600);
        detail.actionButton.performClick();
        BackendRule.await(() -> shown(DynamicFragment.class) != null);
        ShadowLooper.idleMainLooper();
        return (PCUView) ((ViewGroup) activity.findViewById(ResourceIds.id.pcu_container)).getChildAt(0);
    }

    @Test
    public void theWoodFramesDetailKeepsItsBannerSamplesDescriptionPriceAndInfoBesideItsOptions() throws Exception {
        NewPhotoState detail = openWoodFrame();
        assertEquals("Size", ((SeriesPcuCategoryView) detail.linearLayout.getChildAt(0)).getBinding().titleText.getText().toString());
        for (View shown : new View[]{detail.banner, detail.pager, detail.textView, detail.labelText, detail.detailText}) {
            assertTrue(shown.isShown());
        }
        assertEquals("Solid wood, hand finished.", detail.textView.getText().toString());
    }

    @Test
    public void addPhotoOnThePickedSizeOpensTheDesignerOnTheServedDesign() throws Exception {
        PCUView design = openDesigner();
        assertEquals(Collections.singletonList("photo1"), design.getPhotoSlotIds());
    }

    private <T extends Fragment> T shown(Class<T> page) {
        activity.getSupportFragmentManager().executePendingTransactions();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment) && fragment.isVisible()) {
                return page.cast(fragment);
            }
        }
        return null;
    }

    private static RecyclerView layOut(RecyclerView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    @SuppressWarnings("unchecked")
    private static <T extends androidx.viewbinding.ViewBinding> T holder(RecyclerView list, int position) {
        return ((BindingViewHolder<T>) list.findViewHolderForAdapterPosition(position)).getBinding();
    }
}
