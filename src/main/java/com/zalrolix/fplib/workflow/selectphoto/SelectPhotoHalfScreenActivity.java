package com.zalrolix.fplib.workflow.selectphoto;

import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zalrolix.fplib.event.SwitchToFullScreenEvent;
import com.zalrolix.fplib.tools.AppEventBus;

/**
 * The picker over the lower half of the screen; it takes the whole screen when asked to.
 */
public class SelectPhotoHalfScreenActivity extends SelectPhotoActivity implements AppEventBus.Subscriber {

	public enum HalfScreenMode {
		HALFSCREEN,
		FULLSCREEN
	}

	private HalfScreenMode screenMode = HalfScreenMode.HALFSCREEN;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyScreenMode();
		AppEventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		AppEventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	public HalfScreenMode getScreenMode() {
		return screenMode;
	}

	@Override
	public void onEvent(Object event) {
		if (event instanceof SwitchToFullScreenEvent) {
			screenMode = HalfScreenMode.FULLSCREEN;
			applyScreenMode();
		}
	}

	private void applyScreenMode() {
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.height = screenMode == HalfScreenMode.FULLSCREEN ? ViewGroup.LayoutParams.MATCH_PARENT
				: getResources().getDisplayMetrics().heightPixels / 2;
		getWindow().setAttributes(params);
	}
}
