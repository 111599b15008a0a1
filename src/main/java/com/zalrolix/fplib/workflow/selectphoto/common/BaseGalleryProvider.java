package com.zalrolix.fplib.workflow.selectphoto.common;

import java.lang.ref.WeakReference;

/**
 * Lists the albums and photos of one source and hands them to its receiver. The root album stands
 * for the list of albums itself.
 */
public abstract class BaseGalleryProvider {

	protected WeakReference<IGalleryReceiver> receiver;

	public boolean isReceiverExist() {
		return receiver != null && receiver.get() != null;
	}

	public boolean isRootAlbum(Album album) {
		return album == null || getRootAlbum().id.equals(album.id);
	}

	/** Forgets what was loaded for the album, so the next listing reads it again. */
	public void clearCache(Album album) {
	}

	public boolean enumAlbumsWithoutNotification() {
		return false;
	}

	public abstract Album getRootAlbum();

	/** Returns true when the albums were delivered at once, false when they come later. */
	public abstract boolean enumAlbums();

	public abstract String getLoginURL();

	public abstract boolean didLogin();

	/** Returns true when the photos were delivered at once, false when they come later. */
	public abstract boolean enumPhotos(Album album, boolean forceRefresh);

	public abstract void pageFinished(String url);
}
