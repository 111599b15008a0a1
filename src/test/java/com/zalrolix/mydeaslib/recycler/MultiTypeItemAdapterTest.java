/*
 * Checks MultiTypeItemAdapter through a subclass that inflates ItemTitleBinding rows and writes
 * each item's string data into the row's first text view. Items are created for view type TITLE
 * and a ThrottledClickHandler is registered for that type. The RecyclerView is then measured and
 * laid out so its holders exist. Two quick clicks on the second row must reach the handler once,
 * with position 1.
 */
package com.zalrolix.mydeaslib.recycler;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.zalrolix.mydeaslib.binding.ItemTitleBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MultiTypeItemAdapterTest {

    /**
     * Shared key for the items' view type and the click handler registration.
     */
    private static final int TITLE = 1;

    static class TitleAdapter extends MultiTypeItemAdapter<BindingViewHolder<ItemTitleBinding>> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BindingViewHolder<>(ItemTitleBinding.inflate(
                    LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void bindItem(BindingViewHolder<ItemTitleBinding> holder, int position, AdapterItem data) {
            // The cast to String holds because every item here is made from a list of strings.
            holder.getBinding().firstTextView.setText((String) data.data);
        }
    }

    @Test
    public void bindsItemsAndDropsASecondClickInsideTheDebounceTime() {
        Context context = RuntimeEnvironment.getApplication();
        TitleAdapter adapter = new TitleAdapter();
        List<Integer> clicked = new ArrayList<>();
        // A 60 000 ms window is far longer than two consecutive clicks take, so the second click
        // always lands inside it.
        adapter.registerClickHandler(TITLE, new ThrottledClickHandler<AdapterItem>(60_000) {
            @Override
            public void handleClick(@NonNull View view, int position, @NonNull AdapterItem data) {
                clicked.add(position);
            }
        });
        RecyclerView recycler = new RecyclerView(context);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        recycler.setAdapter(adapter);
        // Each string becomes an AdapterItem of type TITLE in list order, so "Pillows" sits at
        // position 1.
        adapter.replaceItems(AdapterItem.Factory.createItems(TITLE, Arrays.asList("Mugs", "Pillows")));
        // Exact measure and layout make the recycler create and bind holders now, otherwise
        // findViewHolderForAdapterPosition can return null.
        recycler.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 320, 470);

        @SuppressWarnings("unchecked")
        BindingViewHolder<ItemTitleBinding> second =
                (BindingViewHolder<ItemTitleBinding>) recycler.findViewHolderForAdapterPosition(1);
        assertEquals("Pillows", second.getBinding().firstTextView.getText().toString());
        second.itemView.performClick();
        second.itemView.performClick();
        // Only the first click is recorded, with adapter position 1.
        assertEquals(Arrays.asList(1), clicked);
    }
}
