/*
 * Lays out menu buttons in a row. setMenuViewAdapter rebuilds the children from the adapter, and
 * onMeasure fixes the bar's height from the same adapter, so the adapter decides both content and
 * size.
 */
package com.zalrolix.fplib.workflow.MenuBar;

import android.content.Context;
import android.widget.LinearLayout;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtils;

/**
 * A horizontal bar of WDMenuViewButtons of equal width, one per item of its adapter.
 */
public class WDMenuView extends LinearLayout {
	protected MenuViewAdapter adapter;

	public interface MenuViewAdapter {
		int getMenuHeightDp();
		int getItemCount();
		MenuItem getItem(int index);
	}

	public WDMenuView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	/**
	 * Builds one button per item; a tap on a button calls its item's listener.
	 */
	public void setMenuViewAdapter(MenuViewAdapter adapter) {
		this.adapter = adapter;
		// Drops the old buttons, so a second adapter replaces the menu rather than appending to
		// it.
		removeAllViews();
		for (int i = 0; i < adapter.getItemCount(); i++) {
			// Captured by this button's listener; a tap on an item with a null listener does
			// nothing.
			final MenuItem item = adapter.getItem(i);
			WDMenuViewButton button = new WDMenuViewButton(getContext());
			button.setContent(item.normalBitmap, item.pressedBitmap, item.title, new WDMenuViewButton.ButtonClickListener() {
				@Override
				public void onButtonClicked(WDMenuViewButton button) {
					if (item.listener != null) {
						item.listener.onClick(item);
					}
				}
			});
			// Width 0 with weight 1 gives each button an equal share: four items on a 1080 px bar
			// get 270 px each.
			addView(button, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
	}

	public int getMenuTotalHeightInPixels() {
		// Zero until an adapter is set, so the bar measures to no height before then.
		return adapter == null ? 0 : DeviceUtils.dp2px(adapter.getMenuHeightDp());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the height the parent offers and forces the adapter's height, converted from dp
		// to pixels.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(getMenuTotalHeightInPixels(), MeasureSpec.EXACTLY));
	}
}
