package com.zalrolix.fplib.workflow.selectphoto.onedrive;

import com.onedrive.sdk.authentication.MSAAuthenticator;
import com.zalrolix.fplib.events.LoginRequiredEvent;
import com.zalrolix.fplib.tools.AppEventBus;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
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

	/**
	 * Joins the drive for the picker: with its account signed in the page can list it; without
	 * one the picker is told that a login is needed.
	 */
	public boolean connect(SelectPhotoMainFragment parent) {
		if (getSignStatus()) {
			return true;
		}
		AppEventBus.getDefault().post(new LoginRequiredEvent());
		return false;
	}

	@Override
	public boolean didLogin() {
		return getSignStatus();
	}
}
