package com.zalrolix.screens.mydeals.upsell.product.photobundle.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalrolix.common.MDCart;

import java.util.ArrayList;

/**
 * An object to hold all information about a set of PhotoBundlePhoto that belong to a same upsell.
 *
 */
public class PhotoBundleItem implements Parcelable {
    private static final String TAG = "PhotoBundleItem";
    public static final Parcelable.Creator<PhotoBundleItem> CREATOR = new Parcelable.Creator<PhotoBundleItem>() {
        @Override
        public PhotoBundleItem createFromParcel(Parcel source) {return new PhotoBundleItem(source);}
        @Override
        public PhotoBundleItem[] newArray(int size) {return new PhotoBundleItem[size];}
    };
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor: groupId first, then photos. cartItems are
        // not written, so a restored item starts with an empty cartItems list.
        dest.writeString(this.groupId);
        dest.writeTypedList(this.photos);
    }
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Id of the upsell group this item belongs to
     */
    protected String groupId;
    /**
     * List of photos we will customize and add to the cart item
     */
    protected ArrayList<PhotoBundlePhoto> photos = new ArrayList<>();
    /**
     * Item in MDCartItem list that is related to this photo group
     */
    protected ArrayList<MDCart.MDCartItem> cartItems = new ArrayList<>();

    /**
     * Reads fields in the same order writeToParcel wrote them.
     */
    protected PhotoBundleItem(Parcel in) {
        this.groupId = in.readString();
        this.photos = new ArrayList<>();
        in.readTypedList(this.photos, PhotoBundlePhoto.CREATOR);
    }

    public PhotoBundleItem(String upsellGroupId) {
        groupId = upsellGroupId;
    }
    public ArrayList<PhotoBundlePhoto> getPhotos() {
        return this.photos;
    }

    /**
     * Find the <code>PhotoBundlePhoto</code> in this group that has a specific view id.
     * @param id
     * @return a <code>PhotoBundlePhoto</code> object if the specified viewID is contained in the group, <br/>
     *     null otherwise
     */
    public PhotoBundlePhoto findPhoto(String id) {
        // Null or empty photos gives null. Because TextUtils.equals is used, a null id matches a
        // photo whose viewId is also null.
        if (photos == null || photos.isEmpty()) return null;
        for (PhotoBundlePhoto p : photos) {
            if (TextUtils.equals(id, p.viewId)) {
                return p;
            }
        }
        return null;
    }
    public void addCartItem(MDCart.MDCartItem cartItem) {
        cartItems.add(cartItem);
    }
    private void removeCartItem(String cartItemId) {
        if (TextUtils.isEmpty(cartItemId)) return;
        if (cartItems == null || cartItems.isEmpty()) return;
        // Removing from cartItems inside this loop works only because the method returns right
        // after the removal.
        for(MDCart.MDCartItem i : cartItems) {
            String id = i.getId();
            if (!TextUtils.isEmpty(cartItemId) && id.equalsIgnoreCase(cartItemId)) {
                // found it. remove it from cart!
                MDCart.MDCartItem target = MDCart.getInstance().findItem(cartItemId);
                if (target != null) {
                    MDCart.getInstance().removeItem(target);
                }
                cartItems.remove(i);
                return;
            }
        }
    }
    public void addPhoto(PhotoBundlePhoto p) {
        // One photo per viewId: a new photo with the same viewId replaces the old one and drops
        // the old photo's cart item. The new photo goes to the end of the list, so order can
        // change.
        PhotoBundlePhoto existingPhoto = findPhoto(p.viewId);
        if (existingPhoto != null) {
            // remove this existing photo and the cartItem related to it
            photos.remove(existingPhoto);
            removeCartItem(existingPhoto.getCartItemId());
        }
        photos.add(p);
        p.setBundleItem(this);
    }
    /**
     * Only photos are cleared. cartItems and the shared MDCart keep their entries.
     */
    public void clearPhotos() {
        photos.clear();
    }
}
