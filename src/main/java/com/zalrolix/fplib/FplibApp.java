package com.zalrolix.fplib;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;

/**
 * The photo library's singleton: the application it runs in and the host's callbacks (banner
 * counts, login, permission granted), all read through the FplibCallback given to init.
 */
public class FplibApp {

	private static final FplibApp instance = new FplibApp();

	private Application application;
	private FplibCallback callback;

	public static FplibApp getInstance() {
		return instance;
	}

	public void init(Application application, FplibCallback callback) {
		this.application = application;
		this.callback = callback;
	}

	public Context getAppContext() {
		return application;
	}

	public boolean isRtl() {
		return application != null && application.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
	}

	public SelectPhotoCommonInterface getSelectPhotoCommonInterface() {
		return callback == null ? null : callback.getSelectPhotoCommonInterface();
	}

	public LoginHandler getLoginHandler() {
		return callback == null ? null : callback.getLoginHandler();
	}

	public PhotoPermissionCallback getPhotoPermissionCallback() {
		return callback == null ? null : callback.getPhotoPermissionCallback();
	}

	public interface SelectPhotoCommonInterface {
		int getInstagramPremadeCount();
		int getJallaTorPremadeCount();
		boolean isBannerAlwaysShown();
		boolean isBannerAvailable();
	}

	public interface LoginHandler {
		void showLogin(BaseActivity activity);
	}

	public interface PhotoPermissionCallback {
		void onPermissionGranted();
	}
}
