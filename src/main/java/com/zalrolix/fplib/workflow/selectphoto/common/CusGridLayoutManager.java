package com.zalrolix.fplib.workflow.selectphoto.common;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The picker's grid. A layout pass that meets an adapter changed under it (items loaded while the
 * grid lays out) is dropped instead of crashing; the next pass shows the new items.
 */
public class CusGridLayoutManager extends GridLayoutManager {

	public CusGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
		super(context, spanCount, orientation, reverseLayout);
	}

	@Override
	public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
		try {
			super.onLayoutChildren(recycler, state);
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
	}
}
