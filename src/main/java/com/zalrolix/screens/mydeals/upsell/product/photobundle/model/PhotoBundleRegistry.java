/*
 * Process-wide registry that maps upsell group ids to PhotoBundleItem objects. The single instance
 * is created lazily by getInstance. Items are added directly by putItem or on demand by
 * getOrCreateItem, and clear drops every group.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.model;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.tools.Logger;

import java.util.HashMap;

public class PhotoBundleRegistry {
    private static final String TAG = "a";
    private static PhotoBundleRegistry instance = null;
    protected HashMap<String, PhotoBundleItem> items = new HashMap<>();
    protected PhotoBundleRegistry() {

    }
    public static PhotoBundleRegistry getInstance() {
        if (instance == null) {
            instance = new PhotoBundleRegistry();
        }
        return instance;
    }
    public void putItem(String group_id, PhotoBundleItem item) {
        items.put(group_id, item);
    }
    /**
     * Returns null, without creating anything, when group_id is null or empty. Otherwise a missing
     * group gets a new empty item stored under that id, so later calls with the same id return the
     * same object.
     */
    public PhotoBundleItem getOrCreateItem(String group_id) {
    	if (items == null || TextUtils.isEmpty(group_id)) {
            Logger.e(TAG, "m_photoBundleItems == null || group_id==null!");
            return null;
        }

        PhotoBundleItem item = items.get(group_id);
        if (item == null) {
            item = new PhotoBundleItem(group_id);
            PhotoBundleRegistry.getInstance().putItem(group_id, item);
        }
        return item;
    }
    public void clear() {
        items.clear();
    }
}
