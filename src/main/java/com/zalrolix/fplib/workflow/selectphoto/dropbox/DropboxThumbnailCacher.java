package com.zalrolix.fplib.workflow.selectphoto.dropbox;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Queued thumbnail fetches of the cloud-folder source, by their "dropboxthumbnail:" key. A cell
 * that is given another photo removes its queued fetch.
 */
public class DropboxThumbnailCacher {

	private static final DropboxThumbnailCacher instance = new DropboxThumbnailCacher();
	private final Map<String, Runnable> tasks = new ConcurrentHashMap<>();

	public static DropboxThumbnailCacher sharedController() {
		return instance;
	}

	public void RemoveTask(String key) {
		tasks.remove(key);
	}
}
