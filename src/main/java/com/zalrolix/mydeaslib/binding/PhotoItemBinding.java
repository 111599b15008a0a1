/*
 * Binds the views of the photo_item layout into typed fields: inflate creates the layout and
 * passes it to bind, which finds each required child by id in a fixed order. The first lookup that
 * returns null stops the chain. bind then throws a NullPointerException whose message holds that
 * view's full resource name.
 */
package com.zalrolix.mydeaslib.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.mydeaslib.ResourceIds;

/**
 * View binding for the {@code photo_item} layout.
 */
public final class PhotoItemBinding implements ViewBinding {
    private final LinearLayout root;
    public final AppCompatImageView image;
    public final LinearLayout contentLayout;
    /**
     * Not looked up by id: bind stores the root LinearLayout here, so footerLayout and getRoot
     * refer to the same view.
     */
    public final LinearLayout footerLayout;
    public final TextView titleText;

    private PhotoItemBinding(LinearLayout root, AppCompatImageView image, LinearLayout contentLayout, LinearLayout footerLayout, TextView titleText) {
        this.root = root;
        this.image = image;
        this.contentLayout = contentLayout;
        this.footerLayout = footerLayout;
        this.titleText = titleText;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    public static PhotoItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(ResourceIds.layout.photo_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PhotoItemBinding bind(View rootView) {
        int id;
        missingId: {
            id = ResourceIds.id.photo_image;
            AppCompatImageView image = rootView.findViewById(id);
            if (image != null) {
            // id is reassigned before each lookup so that, if this lookup fails, the message after
            // the labeled block names it; a missing title, for example, reports the
            // photo_title_text resource name.
            id = ResourceIds.id.photo_content_layout;
            LinearLayout contentLayout = rootView.findViewById(id);
            if (contentLayout != null) {
            // The cast throws ClassCastException if the root is not a LinearLayout.
            final LinearLayout root = (LinearLayout) rootView;
            id = ResourceIds.id.photo_title_text;
            TextView titleText = rootView.findViewById(id);
            if (titleText != null) {
                return new PhotoItemBinding(root, image, contentLayout, root, titleText);
            } } else {
                break missingId;
            } } else {
                break missingId;
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
