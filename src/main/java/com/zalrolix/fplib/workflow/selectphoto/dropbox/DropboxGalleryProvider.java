package com.zalrolix.fplib.workflow.selectphoto.dropbox;

import com.dropbox.core.android.Auth;
import com.zalrolix.fplib.workflow.selectphoto.common.CloudGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryReceiver;

/**
 * Photos of the cloud-folder service; signed in while its OAuth token is held.
 */
public class DropboxGalleryProvider extends CloudGalleryProvider {

	public DropboxGalleryProvider(IGalleryReceiver receiver) {
		super(receiver);
	}

	public static boolean getSignStatus() {
		return Auth.getOAuth2Token() != null;
	}

	public static void signout() {
		Auth.setOAuth2Token(null);
	}

	@Override
	public boolean didLogin() {
		return getSignStatus();
	}
}
