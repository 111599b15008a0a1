package com.zalrolix.fplib.workflow.selectphoto.common;

import java.lang.ref.WeakReference;

/**
 * A provider of an outside photo service reached through its own sign-in. The service's library
 * is not reachable from here, so a listing ends at once with no albums or photos.
 */
public abstract class CloudGalleryProvider extends BaseGalleryProvider {

	protected CloudGalleryProvider(IGalleryReceiver receiver) {
		this.receiver = new WeakReference<IGalleryReceiver>(receiver);
	}

	@Override
	public Album getRootAlbum() {
		Album root = new Album();
		root.id = "root";
		return root;
	}

	@Override
	public boolean enumAlbums() {
		if (isReceiverExist()) {
			receiver.get().finishGotAlbum(getRootAlbum());
		}
		return true;
	}

	@Override
	public boolean enumPhotos(Album album, boolean forceRefresh) {
		if (isRootAlbum(album)) {
			return enumAlbums();
		}
		if (isReceiverExist()) {
			receiver.get().finishGotAlbum(album);
		}
		return true;
	}

	@Override
	public String getLoginURL() {
		return null;
	}

	@Override
	public void pageFinished(String url) {
	}
}
