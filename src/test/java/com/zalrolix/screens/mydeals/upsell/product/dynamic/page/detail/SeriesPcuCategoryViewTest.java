/*
 * Checks SeriesPcuCategoryView by itself, inside a bare AppCompatActivity. A size group parsed
 * from JSON by SeriesPcuItemMapper is bound to one view with SeriesDetailAdapter, and its first
 * size's colour options are bound to another view with ImageOptionAdapter. After updateSelection,
 * the test reads the title and subtitle, the selected cell and the cover on an unavailable option.
 * cell lays out the list each time so that the holders exist.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.mydeaslib.binding.ItemSourceBinding;
import com.zalrolix.mydeaslib.binding.ItemTitleBinding;
import com.zalrolix.mydeaslib.recycler.BindingViewHolder;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuItemMapper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeriesPcuCategoryViewTest {

    @Test
    public void aPickedOptionIsMarkedAndNamedAndAnUnavailableOneIsCovered() throws Exception {
        // One size group with two sizes: 5x7 has two colour children, black with a sku and oak
        // with available false, while 8x10 has no children.
        SeriesPcuCategoryItem wood = SeriesPcuItemMapper.map(new JSONObject("{\"id\": \"grp_wood\", \"title\": \"Size\","
                + " \"type\": \"size\", \"children\": ["
                + "{\"id\": \"wood_5x7\", \"name\": \"5x7\", \"display_name\": \"5 x 7 in\", \"price\": \"$19.99\","
                + " \"title\": \"Colour\", \"type\": \"color\", \"children\": ["
                + "{\"id\": \"black\", \"name\": \"Black\", \"price\": \"$19.99\", \"sku\": \"frame_5x7\"},"
                + "{\"id\": \"oak\", \"name\": \"Oak\", \"price\": \"$21.99\", \"available\": false}]},"
                + "{\"id\": \"wood_8x10\", \"name\": \"8x10\", \"display_name\": \"8 x 10 in\", \"price\": \"$29.99\"}]}"));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        // A view made in code with null attributes needs its adapter set before bindData.
        SeriesPcuCategoryView sizes = new SeriesPcuCategoryView(activity, null);
        sizes.setRecyclerViewAdapter(new SeriesDetailAdapter());
        sizes.bindData(wood);
        assertEquals("Size", sizes.getBinding().titleText.getText().toString());
        SeriesPcuCategoryItem eightByTen = wood.getChildren().get(1);
        // Selects position 1, the 8x10 size, passing the view itself as the first argument.
        sizes.updateSelection(sizes, 1, eightByTen);
        // Once a size is picked, the title gains a colon and the subtitle shows the option's
        // display_name, not its name.
        assertEquals("Size: ", sizes.getBinding().titleText.getText().toString());
        assertEquals("8 x 10 in", sizes.getBinding().subtitleText.getText().toString());
        ItemTitleBinding picked = cell(sizes.getRecyclerView(), 1);
        // The cell itself shows the short name.
        assertEquals("8x10", picked.firstTextView.getText().toString());
        assertTrue(picked.getRoot().isSelected());
        // Only the picked cell is selected; cell 0, 5x7, is not.
        assertFalse(((ItemTitleBinding) cell(sizes.getRecyclerView(), 0)).getRoot().isSelected());

        SeriesPcuCategoryView colours = new SeriesPcuCategoryView(activity, null);
        colours.setRecyclerViewAdapter(new ImageOptionAdapter());
        // The colour view is bound to the 5x7 size, so its options are black at 0 and oak at 1.
        colours.bindData(wood.getChildren().get(0));
        colours.updateSelection(colours, 0, wood.getChildren().get(0).getChildren().get(0));
        // a colour category names its options
        assertEquals("Colour options: ", colours.getBinding().titleText.getText().toString());
        ItemSourceBinding oak = cell(colours.getRecyclerView(), 1);
        // Oak's available false shows the cover and disables the cell.
        assertEquals(View.VISIBLE, oak.baseView.getVisibility());
        assertFalse(oak.getRoot().isEnabled());
    }

    /**
     * Measures and lays the list out at 1080x400 on every call, so the holder for the position
     * exists once the adapter data has changed.
     */
    @SuppressWarnings("unchecked")
    private static <T extends androidx.viewbinding.ViewBinding> T cell(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);
        return ((BindingViewHolder<T>) list.findViewHolderForAdapterPosition(position)).getBinding();
    }
}
