package com.zalrolix.fplib.workflow.selectphoto;

/**
 * The picker over the lower half of the screen; nothing in these files starts it (README).
 */
public class SelectPhotoHalfScreenActivity extends SelectPhotoActivity {

	public enum HalfScreenMode {
		HALFSCREEN,
		FULLSCREEN
	}

	private HalfScreenMode screenMode = HalfScreenMode.HALFSCREEN;

	public HalfScreenMode getScreenMode() {
		return screenMode;
	}
}
