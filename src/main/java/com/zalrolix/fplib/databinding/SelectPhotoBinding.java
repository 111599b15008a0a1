/*
 * Binds the picker's main layout: inflate creates the view tree, and the private constructor looks
 * up each child by id once and keeps it in a public final field. The root must be a LinearLayout,
 * or the cast in inflate throws ClassCastException, and a field is null when the layout has no
 * view with its id.
 */
package com.zalrolix.fplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewpager.widget.ViewPager;

import com.zalrolix.fplib.R;
import com.zalrolix.fplib.workflow.selectphoto.viewpagerindicator.FPTabPageIndicator;

/**
 * The picker's main layout, fplib_select_photo: the source tabs, the banners, the source pages
 * and the done button.
 */
public final class SelectPhotoBinding implements ViewBinding {
	private final LinearLayout rootView;
	public final FPTabPageIndicator tabIndicator;
	public final FrameLayout layoutBanner;
	public final FrameLayout layoutBannerPremade;
	public final View bannerClose;
	public final TextView textBanner;
	public final View bannerContent;
	public final ViewPager pager;
	public final Button doneButton;

	private SelectPhotoBinding(LinearLayout rootView) {
		this.rootView = rootView;
		tabIndicator = rootView.findViewById(R.id.tab_indicator);
		layoutBanner = rootView.findViewById(R.id.layout_banner);
		layoutBannerPremade = rootView.findViewById(R.id.layout_banner_premade);
		bannerClose = rootView.findViewById(R.id.banner_close);
		textBanner = rootView.findViewById(R.id.text_banner);
		bannerContent = rootView.findViewById(R.id.banner_content);
		pager = rootView.findViewById(R.id.select_photo_pager);
		doneButton = rootView.findViewById(R.id.select_photo_done);
	}

	@Override
	public LinearLayout getRoot() {
		return rootView;
	}

	public static SelectPhotoBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		// Inflating unattached always returns the layout's own root; with attach set to true,
		// inflate would return the parent instead and the cast below could fail. When
		// attachToParent is true, parent must be non-null.
		View root = inflater.inflate(R.layout.fplib_select_photo, parent, false);
		if (attachToParent) {
			parent.addView(root);
		}
		return new SelectPhotoBinding((LinearLayout) root);
	}
}
