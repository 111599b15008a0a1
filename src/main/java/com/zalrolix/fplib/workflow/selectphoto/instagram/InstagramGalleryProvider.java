package com.zalrolix.fplib.workflow.selectphoto.instagram;

import android.text.TextUtils;
import android.webkit.CookieManager;
import com.zalrolix.fplib.workflow.selectphoto.common.CloudGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryReceiver;

/**
 * Photos of the photo feed, signed in through its web page: signed in while the web view keeps
 * the page's session cookie.
 */
public class InstagramGalleryProvider extends CloudGalleryProvider {

	public InstagramGalleryProvider(IGalleryReceiver receiver) {
		super(receiver);
	}

	public static boolean getSignStatus() {
		return hasSessionCookie();
	}

	public static void signout() {
		CookieManager.getInstance().removeAllCookies(null);
	}

	private static boolean hasSessionCookie() {
		String cookies = CookieManager.getInstance().getCookie("https://www.instagram.com/");
		return !TextUtils.isEmpty(cookies) && cookies.contains("sessionid=");
	}

	@Override
	public String getLoginURL() {
		return "https://www.instagram.com/accounts/login/";
	}

	@Override
	public boolean didLogin() {
		return getSignStatus();
	}
}
