package com.zalrolix.fplib;

/**
 * What the host app hands the photo library at init; each part may be null.
 */
public interface FplibCallback {
	FplibApp.SelectPhotoCommonInterface getSelectPhotoCommonInterface();
	FplibApp.LoginHandler getLoginHandler();
	FplibApp.PhotoPermissionCallback getPhotoPermissionCallback();
}
