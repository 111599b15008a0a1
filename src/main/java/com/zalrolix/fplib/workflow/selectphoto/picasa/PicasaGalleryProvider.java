package com.zalrolix.fplib.workflow.selectphoto.picasa;

import com.zalrolix.fplib.workflow.selectphoto.common.CloudGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.GoogleAPIProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryReceiver;

/**
 * Photos of the cloud-photos service; signed in through the account sign-in.
 */
public class PicasaGalleryProvider extends CloudGalleryProvider {

	public PicasaGalleryProvider(IGalleryReceiver receiver) {
		super(receiver);
	}

	@Override
	public boolean didLogin() {
		return GoogleAPIProvider.getSignStatus();
	}
}
