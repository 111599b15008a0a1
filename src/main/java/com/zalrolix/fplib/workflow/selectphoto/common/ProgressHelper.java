package com.zalrolix.fplib.workflow.selectphoto.common;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Shows one spinner over a page's view and takes it away again.
 */
public class ProgressHelper {

	private ProgressBar spinner;

	/** Puts the spinner in the middle of the view (a FrameLayout), moving it there if shown elsewhere. */
	public void show(View over) {
		dismiss();
		if (!(over instanceof FrameLayout)) {
			return;
		}
		spinner = new ProgressBar(over.getContext());
		((ViewGroup) over).addView(spinner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		over.setVisibility(View.VISIBLE);
	}

	public boolean isShowing() {
		return spinner != null;
	}

	public void dismiss() {
		if (spinner != null && spinner.getParent() != null) {
			((ViewGroup) spinner.getParent()).removeView(spinner);
		}
		spinner = null;
	}
}
