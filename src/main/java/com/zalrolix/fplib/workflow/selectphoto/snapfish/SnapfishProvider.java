package com.zalrolix.fplib.workflow.selectphoto.snapfish;

import com.snapfish.SnapfishSession;
import com.zalrolix.fplib.workflow.selectphoto.common.CloudGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryReceiver;

/**
 * Photos of the print service; signed in while its session has a user.
 */
public class SnapfishProvider extends CloudGalleryProvider {

	public SnapfishProvider(IGalleryReceiver receiver) {
		super(receiver);
	}

	public static boolean getSignStatus() {
		return SnapfishSession.getSignedInUser() != null;
	}

	public static void signout() {
		SnapfishSession.signOut();
	}

	@Override
	public boolean didLogin() {
		return getSignStatus();
	}
}
