package com.zalrolix.fplib.workflow.MenuBar;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * One button of a WDMenuView: its bitmaps, title and click listener.
 */
public class MenuItem {
	public Drawable image;
	public Bitmap normalBitmap;
	public Bitmap pressedBitmap;
	public String title;
	public ClickListener listener;

	public interface ClickListener {
		void onClick(MenuItem item);
	}
}
