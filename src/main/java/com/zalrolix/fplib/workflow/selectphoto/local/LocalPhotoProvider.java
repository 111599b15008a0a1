/*
 * Reads the device's images from MediaStore once into per-folder lists, then answers the picker's
 * album and photo requests from that cache. read() fills photosByBucket and albums together on the
 * first load after construction or after clearCache. loadRoot hands every folder album to the
 * receiver and loadAlbum hands over one folder's photos, and each ends with finishGotAlbum. The
 * receiver is held through a WeakReference, so deliveries stop once it has been collected,
 * although the read still runs. Without the photo permission the cache is left empty, not null,
 * and stays empty until the cache is cleared.
 */
package com.zalrolix.fplib.workflow.selectphoto.local;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.MediaStore;

import com.alnoro.wrenda.commonlibrary.tools.PermissionHelper;
import com.zalrolix.fplib.FplibApp;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.BaseGalleryProvider;
import com.zalrolix.fplib.workflow.selectphoto.common.IGalleryReceiver;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's photos from MediaStore, newest first. Its albums are the folders (buckets) the
 * photos are in; a folder's cover is its newest photo.
 */
public class LocalPhotoProvider extends BaseGalleryProvider {

	/**
	 * These are the only columns the query returns; read() looks each one up with
	 * getColumnIndexOrThrow, so reading a column not listed here throws IllegalArgumentException.
	 */
	private static final String[] PROJECTION = {
			MediaStore.Images.Media._ID,
			MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.BUCKET_ID,
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
			MediaStore.Images.Media.WIDTH,
			MediaStore.Images.Media.HEIGHT,
			MediaStore.Images.Media.DATE_TAKEN
	};

	/** The photos of each folder, from the last read of MediaStore; null when it must be read again. */
	private Map<String, List<Photo>> photosByBucket;
	/**
	 * Insertion order follows the cursor, which is sorted by DATE_TAKEN descending, so folders
	 * come in the order of their newest photo. Example: rows Camera t=900, Screenshots t=800,
	 * Camera t=700 give Camera (count 2, cover t=900), then Screenshots (count 1).
	 */
	private final Map<String, Album> albums = new LinkedHashMap<>();

	public LocalPhotoProvider(LocalSelectPhotoFragment fragment) {
		// The fragment is passed on as the IGalleryReceiver, held weakly.
		this.receiver = new WeakReference<IGalleryReceiver>(fragment);
	}

	@Override
	public Album getRootAlbum() {
		// A new object on every call; it never enters albums, and it is the album that loadRoot
		// closes with.
		Album root = new Album();
		root.id = "root";
		root.from = Source.Local;
		return root;
	}

	@Override
	public boolean enumAlbums() {
		loadRoot();
		return true;
	}

	@Override
	public boolean enumPhotos(Album album, boolean forceRefresh) {
		if (forceRefresh) {
			// clearCache ignores its argument, so a forced refresh of any album rereads every
			// folder.
			clearCache(album);
		}
		if (isRootAlbum(album)) {
			loadRoot();
		} else {
			loadAlbum(album);
		}
		return true;
	}

	@Override
	public void clearCache(Album album) {
		// Both maps are rebuilt on the next read(), because read() clears albums whenever
		// photosByBucket is null.
		photosByBucket = null;
	}

	@Override
	public String getLoginURL() {
		return null;
	}

	/** The device's photos need no login, only the permission to read them. */
	@Override
	public boolean didLogin() {
		return true;
	}

	@Override
	public void pageFinished(String url) {
	}

	/** Delivers the folders, then the end of the list. */
	public void loadRoot() {
		// The read comes before the receiver check, so the cache is filled even when nobody is
		// listening.
		read();
		if (!isReceiverExist()) {
			return;
		}
		for (Album album : albums.values()) {
			receiver.get().gotAlbum(album);
		}
		receiver.get().finishGotAlbum(getRootAlbum());
	}

	/** Delivers the photos of one folder, then the end of the folder. */
	public void loadAlbum(Album album) {
		read();
		if (!isReceiverExist()) {
			return;
		}
		// This is null for an id that no folder had in the last read, for example after a read
		// without permission; the folder is then delivered empty, with only the finish call.
		List<Photo> photos = photosByBucket.get(album.id);
		if (photos != null) {
			for (Photo photo : photos) {
				receiver.get().gotPhoto(album, photo);
			}
		}
		receiver.get().finishGotAlbum(album);
	}

	private void read() {
		if (photosByBucket != null) {
			return;
		}
		// The cache is marked as read before the permission check, so a denied or failed query
		// leaves an empty map, and later calls return early until clearCache or forceRefresh
		// resets it.
		photosByBucket = new LinkedHashMap<>();
		albums.clear();
		if (!PermissionHelper.getInstance().hasPermission(FplibApp.getInstance().getAppContext(), SelectPhotoFragment.PHOTO_PERMISSION)) {
			return;
		}
		ContentResolver resolver = FplibApp.getInstance().getAppContext().getContentResolver();
		Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null,
				MediaStore.Images.Media.DATE_TAKEN + " DESC");
		// A null cursor is treated like a missing permission, which leaves the folders empty.
		if (cursor == null) {
			return;
		}
		try {
			while (cursor.moveToNext()) {
				Photo photo = new Photo();
				photo.from = Source.Local;
				photo.id = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
				photo.path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
				photo.width = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.WIDTH));
				photo.height = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.HEIGHT));
				photo.timestamp = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN));
				String bucket = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
				Album album = albums.get(bucket);
				if (album == null) {
					album = new Album();
					album.from = Source.Local;
					album.id = bucket;
					album.name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
					// The first row seen for a bucket is its newest photo, because of the
					// descending sort, so that photo becomes the cover.
					album.path = album.thumbPath = photo.path;
					albums.put(bucket, album);
					photosByBucket.put(bucket, new ArrayList<Photo>());
				}
				album.count++;
				album._hasPhotos = true;
				photosByBucket.get(bucket).add(photo);
			}
		} finally {
			// The cursor is closed even when a column lookup throws partway through the rows.
			cursor.close();
		}
	}
}
