package com.zalrolix.screens.mydeals.upsell.product.dynamic.model;

import com.zalrolix.screens.mydeals.MDPhotoEditHelper;

/**
 * The photo placed in one image slot of a dynamic design: the cart photo's id, its file, how the
 * user placed it in the slot, and whether the user edited it in the photo editor.
 */
public class DynamicPhoto {
    private final String photoId;
    private final String path;
    private MDPhotoEditHelper.MDImageMeta editInfo;
    private boolean edited;

    public DynamicPhoto(String photoId, String path) {
        this.photoId = photoId;
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public String getPhotoId() {
        return photoId;
    }

    public MDPhotoEditHelper.MDImageMeta getEditInfo() {
        return editInfo;
    }

    public void setEditInfo(MDPhotoEditHelper.MDImageMeta editInfo) {
        this.editInfo = editInfo;
    }

    public boolean isEdited() {
        return edited;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }
}
