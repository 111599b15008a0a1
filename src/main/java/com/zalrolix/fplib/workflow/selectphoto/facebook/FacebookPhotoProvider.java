package com.zalrolix.fplib.workflow.selectphoto.facebook;

import com.facebook.AccessToken;
import com.zalrolix.fplib.workflow.selectphoto.common.CloudGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryReceiver;

/**
 * Photos of the social network; signed in while its access token is held.
 */
public class FacebookPhotoProvider extends CloudGalleryProvider {

	public FacebookPhotoProvider(IGalleryReceiver receiver) {
		super(receiver);
	}

	public static boolean getSignStatus() {
		return AccessToken.getCurrentAccessToken() != null;
	}

	public static void signout() {
		AccessToken.setCurrentAccessToken(null);
	}

	@Override
	public boolean didLogin() {
		return getSignStatus();
	}
}
