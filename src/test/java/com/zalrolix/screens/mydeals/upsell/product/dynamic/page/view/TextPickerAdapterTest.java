package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TextPickerAdapterTest {

    @Test
    public void tappingAnItemMovesTheOneSelection() {
        Context context = RuntimeEnvironment.getApplication();
        List<SelectableItem> items = new ArrayList<>();
        for (String text : Arrays.asList("Small", "Medium", "Large")) {
            items.add(new SelectableItem(text, text.toLowerCase(), items.isEmpty(), null));
        }
        TextPickerAdapter adapter = new TextPickerAdapter(context, items);
        List<String> picked = new ArrayList<>();
        adapter.setSelectListener((position, item) -> picked.add(position + ":" + item.getText()));
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 470);

        assertEquals("Large", ((TextView) list.getChildAt(2)).getText().toString());
        list.getChildAt(2).performClick();
        list.getChildAt(2).performClick();

        assertEquals(Arrays.asList("2:Large"), picked);
        assertFalse(items.get(0).isSelected());
        assertTrue(items.get(2).isSelected());
    }
}
