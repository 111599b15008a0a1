package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.backend.BackendRule;
import com.zalrolix.mydeaslib.binding.ItemSourceBinding;
import com.zalrolix.mydeaslib.binding.ItemTitleBinding;
import com.zalrolix.mydeaslib.recycler.BindingViewHolder;
import com.zalrolix.screens.PageState;
import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.FlowViewModel;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SerialPcuDetailFragmentTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @After
    public void reset() {
        UpsellManager.getInstance().setCurrentUpsell(null);
    }

    @Test
    public void optionsArePickedDownToOneWithASkuAndAddAsksForTheMissingOne() throws Exception {
        UpsellManager.getInstance().setCurrentUpsell(ProductFactory.getInstance()
                .createDynamicItem(new JSONObject().put("pcu_name", "frames"), null));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FlowViewModel flow = new ViewModelProvider(activity).get(FlowViewModel.class);
        flow.getChildKey().setValue("grp_wood");
        flow.getPageKey().setValue("grp_wood");
        flow.getCategoryNameData().setValue("Wood frame");
        SerialPcuDetailFragment detail = new SerialPcuDetailFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, detail).commitNow();
        BackendRule.await(() -> detail.getViewModel().getScreenState().getValue() == PageState.Ready.INSTANCE);
        ShadowLooper.idleMainLooper();

        assertEquals("Solid wood, hand finished.", detail.getBinding().textView.getText().toString());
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
        assertNotNull(colours);
        ItemSourceBinding black = cell(colours.getRecyclerView(), 0);
        black.getRoot().performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("$19.99", detail.getBinding().labelText.getText().toString());
        assertEquals("frame_5x7", detail.getViewModel().getSelectedChildData().getValue().getSku());
    }

    @SuppressWarnings("unchecked")
    private static <T extends androidx.viewbinding.ViewBinding> T cell(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        return ((BindingViewHolder<T>) list.findViewHolderForAdapterPosition(position)).getBinding();
    }
}
