/*
 * Binds one source page layout in the same way: inflate builds the tree and optionally adds it to
 * the parent, and the private constructor resolves each child by id into a public final field. The
 * root must be a FrameLayout for the cast to succeed, and ids missing from the layout leave their
 * fields null.
 */
package com.zalrolix.fplib.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.fplib.R;

/**
 * One source page, fplib_select_photo_page: the album and photo grid, the login area, the full
 * screen preview, the bottom bar and the progress overlay.
 */
public final class SelectPhotoPageBinding implements ViewBinding {
	private final FrameLayout rootView;
	public final FrameLayout contentContainer;
	public final RecyclerView photoGrid;
	public final TextView emptyText;
	public final FrameLayout loginContainer;
	public final ImageView fullScreenPreview;
	public final View bottomBar;
	public final FrameLayout progressLayout;

	private SelectPhotoPageBinding(FrameLayout rootView) {
		this.rootView = rootView;
		contentContainer = rootView.findViewById(R.id.content_container);
		photoGrid = rootView.findViewById(R.id.photo_grid);
		emptyText = rootView.findViewById(R.id.empty_text);
		loginContainer = rootView.findViewById(R.id.login_container);
		fullScreenPreview = rootView.findViewById(R.id.full_screen_preview);
		bottomBar = rootView.findViewById(R.id.select_photo_bottom_bar);
		progressLayout = rootView.findViewById(R.id.progress_layout);
	}

	@Override
	public FrameLayout getRoot() {
		return rootView;
	}

	public static SelectPhotoPageBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
		View root = inflater.inflate(R.layout.fplib_select_photo_page, parent, false);
		// The view is added here rather than through inflate's attach flag so that the returned
		// view stays the page root; parent must be non-null in this case.
		if (attachToParent) {
			parent.addView(root);
		}
		return new SelectPhotoPageBinding((FrameLayout) root);
	}
}
