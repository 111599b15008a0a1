package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrolix.mydeaslib.ResourceIds;
import com.zalrolix.mydeaslib.binding.ItemPhotoBinding;
import com.zalrolix.mydeaslib.binding.RecyclerLayoutBinding;
import com.zalrolix.mydeaslib.recycler.AdapterItem;
import com.zalrolix.mydeaslib.recycler.DefaultBindingViewHolder;
import com.zalrolix.mydeaslib.recycler.ItemClickCallback;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuItemMapper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SeriesPcuAdapterTest {

    @Test
    public void eachCategoryRowListsItsGroupsAndATappedGroupIsReported() throws Exception {
        JSONObject category;
        try (InputStream in = getClass().getResourceAsStream("/com/alnoro/backend/series.json")) {
            category = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))
                    .getJSONObject("products").getJSONObject("dynamic_frame_free").getJSONArray("list").getJSONObject(0);
        }
        SeriesPcuCategoryItem wall = SeriesPcuItemMapper.map(category);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SeriesPcuAdapter adapter = new SeriesPcuAdapter();
        List<Object> tapped = new ArrayList<>();
        adapter.setListener(new ItemClickCallback() {
            @Override
            public void onItemClick(int position, Object data, Integer index, Object extra) {
                tapped.add(((AdapterItem) data).data);
            }
        });
        RecyclerView rows = new RecyclerView(activity);
        rows.setLayoutManager(new LinearLayoutManager(activity));
        rows.setAdapter(adapter);
        List<AdapterItem> items = new ArrayList<>();
        items.add(new AdapterItem(ResourceIds.CATEGORY_SERIES_PCU));
        items.get(0).data = wall;
        adapter.replaceItems(items);
        layOut(rows, 1920);

        RecyclerLayoutBinding row = (RecyclerLayoutBinding) ((DefaultBindingViewHolder) rows.findViewHolderForAdapterPosition(0)).getBinding();
        assertEquals("Wall frames", row.titleView.getText().toString());
        RecyclerView groups = layOut(row.recyclerView, 600);
        ItemPhotoBinding wood = cell(groups, 0);
        assertEquals("Wood frame", wood.titleView.getText().toString());
        assertEquals("from $19.99", wood.subtitleView.getText().toString());
        assertEquals("2 sizes, 2 colours", wood.actionView.getText().toString());
        assertEquals(View.GONE, wood.iconView.getVisibility());
        // a sold-out group is covered, can't be tapped and says so in place of its price
        ItemPhotoBinding metal = cell(groups, 1);
        assertEquals(View.VISIBLE, metal.iconView.getVisibility());
        assertFalse(metal.getRoot().isEnabled());
        assertEquals("Sold out", metal.subtitleView.getText().toString());

        wood.getRoot().performClick();
        assertEquals(1, tapped.size());
        assertSame(wall.getChildren().get(0), tapped.get(0));
        assertSame(wall, wall.getChildren().get(0).linkedCategory());
    }

    private static RecyclerView layOut(RecyclerView view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
        return view;
    }

    private static ItemPhotoBinding cell(RecyclerView groups, int position) {
        return (ItemPhotoBinding) ((DefaultBindingViewHolder) groups.findViewHolderForAdapterPosition(position)).getBinding();
    }
}
