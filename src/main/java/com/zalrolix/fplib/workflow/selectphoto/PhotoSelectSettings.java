package com.zalrolix.fplib.workflow.selectphoto;

/**
 * Picker-wide settings; needRefresh asks the device page to reload in full when it next resumes.
 */
public class PhotoSelectSettings {

	private static final PhotoSelectSettings instance = new PhotoSelectSettings();

	public boolean needRefresh = false;

	public static PhotoSelectSettings getInstance() {
		return instance;
	}
}
