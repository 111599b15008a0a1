/*
 * Holds one photo's editor input and carries it between components as a Parcelable. Callers fill
 * it through the public fields and setters. writeToParcel flattens it, and CREATOR rebuilds it
 * through the protected constructor, which reads the same eight fields in the same order.
 */
package com.zalrolix.fplib.mode;

import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

import com.alnoro.jallator.workflow.pages.edit.ImageMeta;

/**
 * A photo handed to the photo editor: the slot it fills, its cart id, its files, how it was
 * turned and cropped, its size and where it lies in the slot.
 */
public class WDPhoto implements Parcelable {
    public String slotName;
    public String photoId;
    public ImageMeta editInfo;
    private String thumbnailUrl;
    private String imageUrl;
    private int rotation;
    private RectF cropRect;
    private PointF originalSize;

    public WDPhoto() {
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setCropRect(RectF cropRect) {
        this.cropRect = cropRect;
    }

    public void setOriginalSize(PointF originalSize) {
        this.originalSize = originalSize;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing the order or
     * adding a field on only one side shifts every later read and corrupts the rebuilt photo.
     */
    protected WDPhoto(Parcel in) {
        slotName = in.readString();
        photoId = in.readString();
        // editInfo, cropRect and originalSize may be null. writeParcelable writes a null marker,
        // and readParcelable turns it back into null.
        editInfo = in.readParcelable(ImageMeta.class.getClassLoader());
        thumbnailUrl = in.readString();
        imageUrl = in.readString();
        rotation = in.readInt();
        cropRect = in.readParcelable(RectF.class.getClassLoader());
        originalSize = in.readParcelable(PointF.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(slotName);
        dest.writeString(photoId);
        dest.writeParcelable(editInfo, flags);
        dest.writeString(thumbnailUrl);
        dest.writeString(imageUrl);
        dest.writeInt(rotation);
        dest.writeParcelable(cropRect, flags);
        dest.writeParcelable(originalSize, flags);
    }

    @Override
    public int describeContents() {
        // None of the fields holds a file descriptor, so no special contents flag is set.
        return 0;
    }

    /**
     * Required by the Parcelable contract: the platform looks up this exact field name when
     * unparcelling, as getParcelableExtra("photo") in PhotoEditActivity does.
     */
    public static final Creator<WDPhoto> CREATOR = new Creator<WDPhoto>() {
        @Override
        public WDPhoto createFromParcel(Parcel in) {
            return new WDPhoto(in);
        }

        @Override
        public WDPhoto[] newArray(int size) {
            return new WDPhoto[size];
        }
    };
}
