package com.zalrolix.screens.mydeals.upsell.product.photobundle.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo of a photo bundle: the view (slot) it fills and the cart item made from it. The
 * bundle it belongs to is not parcelled; the bundle sets it again when the photo is added.
 */
public class PhotoBundlePhoto implements Parcelable {
    public static final Parcelable.Creator<PhotoBundlePhoto> CREATOR = new Parcelable.Creator<PhotoBundlePhoto>() {
        @Override
        public PhotoBundlePhoto createFromParcel(Parcel source) {return new PhotoBundlePhoto(source);}
        @Override
        public PhotoBundlePhoto[] newArray(int size) {return new PhotoBundlePhoto[size];}
    };

    /**
     * Id of the view (slot) of the bundle this photo fills
     */
    public String viewId;
    private String cartItemId;
    private transient PhotoBundleItem bundleItem;

    public PhotoBundlePhoto(String viewId) {
        this.viewId = viewId;
    }

    protected PhotoBundlePhoto(Parcel in) {
        this.viewId = in.readString();
        this.cartItemId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.viewId);
        dest.writeString(this.cartItemId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCartItemId() {
        return cartItemId;
    }

    public void setCartItemId(String cartItemId) {
        this.cartItemId = cartItemId;
    }

    public void setBundleItem(PhotoBundleItem bundleItem) {
        this.bundleItem = bundleItem;
    }
}
