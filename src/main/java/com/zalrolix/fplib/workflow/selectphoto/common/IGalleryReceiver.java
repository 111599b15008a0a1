package com.zalrolix.fplib.workflow.selectphoto.common;

/**
 * Receives what a gallery provider finds, on the main thread: albums, the photos of an album, and
 * the end of a listing.
 */
public interface IGalleryReceiver {
	void gotAlbum(Album album);
	void gotPhoto(Album album, Photo photo);
	void finishGotAlbum(Album album);
	void refreshGrid();
}
