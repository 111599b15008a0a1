package com.zalrolix.fplib.workflow.selectphoto.onedrive;

import com.onedrive.sdk.authentication.MSAAuthenticator;
import com.zalrolix.fplib.workflow.selectphoto.common.CloudGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryReceiver;

/**
 * Photos of the cloud drive; signed in while its authenticator holds an account.
 */
public class OneDriveProvider extends CloudGalleryProvider {

	public OneDriveProvider(IGalleryReceiver receiver) {
		super(receiver);
	}

	public static boolean getSignStatus() {
		return MSAAuthenticator.getAccountInfo() != null;
	}

	public static void signout() {
		MSAAuthenticator.logout();
	}

	@Override
	public boolean didLogin() {
		return getSignStatus();
	}
}
