/*
 * Drives the background picker bottom sheet against product data loaded from JSON. A photobundle
 * product with two colour backgrounds and one image background is made the current upsell, and the
 * background manager takes its option list from it. Tapping an option moves the old current
 * background to previous, and Cancel restores it. The singletons are reset after the test.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.BottomSheetTextPickerDialogTest;
import com.zalrolix.screens.mydeals.upsell.product.photobundle.page.SelectBackgroundSheetFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectBackgroundSheetFragmentTest {

    /**
     * The upsell and both background slots live in singletons, so they are cleared and later tests
     * start with nothing chosen.
     */
    @After
    public void reset() {
        UpsellManager.getInstance().setCurrentUpsell(null);
        BackgroundManager.getInstance().setCurrentBackground(null);
        BackgroundManager.getInstance().setPreviousBackground(null);
    }

    @Test
    public void aTappedBackgroundBecomesCurrentAndCancelPutsThePreviousOneBack() throws Exception {
        ProductFactory factory = ProductFactory.getInstance();
        factory.loadProducts(new JSONObject("{\"bundle_4\": {\"type\": \"photobundle\", \"background_list\": ["
                + "{\"color\": \"#FFFFFF\", \"background\": {\"en\": \"White\"}},"
                + "{\"color\": \"#F8BBD0\", \"background\": {\"en\": \"Pink\"}},"
                + "{\"background_id\": \"wood\", \"thumbnail\": \"http://127.0.0.1:9/wood.png\", \"background\": {\"en\": \"Wood\"}}]}}"));
        UpsellManager.getInstance().setCurrentUpsell(factory.parseUpsellItem(new JSONObject("{\"products\": [\"bundle_4\"]}")));
        // The option objects themselves; the assertions compare by identity, so the manager must
        // hand out these same instances.
        List<ProductFactory.ProductInfo.BackgroundOption> options = BackgroundManager.getInstance().getBackgroundInfoList();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SelectBackgroundSheetFragment sheet = SelectBackgroundSheetFragment.newInstance();
        int[] selected = {0};
        sheet.colorSelectedCallBack = () -> selected[0]++;
        sheet.show(activity.getSupportFragmentManager(), "background");
        // Lets the fragment transaction run so the dialog and its views exist.
        ShadowLooper.idleMainLooper();
        View root = sheet.getDialog().getWindow().getDecorView();
        RecyclerView list = BottomSheetTextPickerDialogTest.find(root, RecyclerView.class, null);
        // A RecyclerView creates its item views only on layout, so the list is measured and laid
        // out at 1000 by 300 before its children can be tapped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 300);

        // Two taps, Pink and then Wood. After the second tap Wood is current and Pink, the
        // background that was current before it, is previous; the callback counts both taps.
        list.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        list.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertSame(options.get(2), BackgroundManager.getInstance().getCurrentBackground());
        assertSame(options.get(1), BackgroundManager.getInstance().getPreviousBackground());
        assertEquals(2, selected[0]);

        // Cancel puts the previous background back as current, calls the callback a third time,
        // clears the Wood option's selected flag and dismisses the sheet.
        BottomSheetTextPickerDialogTest.find(root, TextView.class, "Cancel").performClick();
        ShadowLooper.idleMainLooper();
        assertSame(options.get(1), BackgroundManager.getInstance().getCurrentBackground());
        assertEquals(3, selected[0]);
        assertFalse(options.get(2).selected);
        assertFalse(sheet.isAdded());
    }
}
