package com.zalrolix.fplib;

/**
 * Strings of the photo library, read from the application's resources.
 */
public class StringResources {

	public static String getString(int resId) {
		return FplibApp.getInstance().getAppContext().getResources().getString(resId);
	}
}
