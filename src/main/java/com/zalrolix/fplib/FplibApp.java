/*
 * Keeps one eagerly created instance holding the application and the host's FplibCallback given to
 * init, plus parts the host sets one by one. init has to run first: until then getAppContext
 * returns null, isRtl answers false and the three callback getters return null, and
 * StringResources reads its strings through getAppContext. Each callback getter asks the callback
 * again on every call, so it returns whatever the host hands out at that moment, null included.
 */
package com.zalrolix.fplib;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.zalrolix.fplib.handler.FplibDelegate;
import com.zalrolix.fplib.handler.FplibHandler;
import com.zalrolix.fplib.handler.FplibListener;
import com.zalrolix.fplib.handler.FplibObserver;
import com.zalrolix.fplib.handler.FplibProvider;

/**
 * The photo library's singleton: the application it runs in and the host's callbacks (banner
 * counts, login, permission granted), all read through the FplibCallback given to init.
 */
public class FplibApp {

	private static final FplibApp instance = new FplibApp();

	private Application application;
	private FplibCallback callback;
	private FplibDelegate delegate;
	private FplibListener listener;
	private FplibProvider provider;
	private FplibHandler handler;
	private FplibObserver observer;

	public static FplibApp getInstance() {
		return instance;
	}

	public void init(Application application, FplibCallback callback) {
		this.application = application;
		this.callback = callback;
	}

	/**
	 * The host app's parts, each replacing the one given before.
	 */
	public void setDelegate(FplibDelegate delegate) {
		this.delegate = delegate;
	}

	public void setListener(FplibListener listener) {
		this.listener = listener;
	}

	public void setProvider(FplibProvider provider) {
		this.provider = provider;
	}

	public void setHandler(FplibHandler handler) {
		this.handler = handler;
	}

	public void setObserver(FplibObserver observer) {
		this.observer = observer;
	}

	public Context getAppContext() {
		return application;
	}

	public boolean isRtl() {
		// True only once init has run and the application's current configuration lays text out
		// right to left, as it does under an Arabic locale.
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

	/**
	 * Implemented by the host and reached only through FplibCallback's
	 * getSelectPhotoCommonInterface.
	 */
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
