/*
 * Mutable holder for one photo's selection and edit data, with public fields and no behavior: the
 * album and photo, a face detection result, image metadata for the photo and for a preview, a
 * flag, and the slot, crop rect, filter and edit metadata recorded for it.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.model;

import android.graphics.RectF;

import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.common.Album;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;

public class PhotoBundleEditState {
    public String photoId;
    public WDFaceResult faceResult;
    public Album album;
    public Photo photo;
    public MDPhotoEditHelper.MDImageMeta imageMeta;
    public Photo previewPhoto;
    public MDPhotoEditHelper.MDImageMeta previewImageMeta;
    public boolean flagged;
    /** The slot the photo was picked for, and how it was edited there. */
    public String slotName;
    public MDPhotoEditHelper.MDImageMeta editInfo;
    public RectF cropRect;
    public String filter;
    public boolean edited;
}
