/*
 * Checks the offsets `GridItemDecoration` gives cells in a 3-column grid. Six cells 50 px tall in
 * a 300 by 400 RecyclerView all get laid out, so child index equals adapter position. `insets`
 * asks a new decoration with arguments 10, 20, false, 1, null for one cell's offsets. The expected
 * rectangles show the 10 split as 5 on each side of an inner column boundary, and the 20 as a top
 * gap from the second row on.
 */
package com.zalrolix.fplib.workflow.selectphoto.common;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GridItemDecorationTest {

    @Test
    public void innerColumnsShareOneGapAndEarlierItemsGetNone() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView grid = new RecyclerView(context);
        // Three columns, so positions 0 to 2 form row one and 3 to 5 row two.
        grid.setLayoutManager(new GridLayoutManager(context, 3));
        grid.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View cell = new View(parent.getContext());
                // Width -1 is MATCH_PARENT, so each cell fills its 100 px column; 50 px rows leave
                // every cell on screen.
                cell.setLayoutParams(new RecyclerView.LayoutParams(-1, 50));
                return new RecyclerView.ViewHolder(cell) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 6;
            }
        });
        grid.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // Laying out attaches all 6 children, which `insets` reads by index.
        grid.layout(0, 0, 300, 400);

        // Position 0 is in the first row and first column, so it gets no inset on any side.
        assertEquals(new Rect(), insets(grid, 0));
        // Position 4 is the middle column of row two: 5 on both sides, half of 10 each, plus 20 on
        // top.
        assertEquals(new Rect(5, 20, 5, 0), insets(grid, 4));
        // Position 3 is the first column, so nothing on its outer left and only 5 on its right.
        assertEquals(new Rect(0, 20, 5, 0), insets(grid, 3));
        // Position 5 is the last column, so 5 on its left and nothing on its outer right.
        assertEquals(new Rect(5, 20, 0, 0), insets(grid, 5));
    }

    private static Rect insets(RecyclerView grid, int position) {
        // Valid only because every cell is laid out and nothing scrolled, so child index equals
        // adapter position.
        View child = grid.getChildAt(position);
        Rect outRect = new Rect();
        new GridItemDecoration(10, 20, false, 1, null)
                .getItemOffsets(outRect, child, grid, new RecyclerView.State());
        return outRect;
    }
}
