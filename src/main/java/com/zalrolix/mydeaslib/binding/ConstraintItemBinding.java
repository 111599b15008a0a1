/*
 * Holds typed references to the views of the constraint_item layout, found once so callers avoid
 * repeated lookups. inflate builds the layout and hands it to bind. bind looks up each required
 * child by id and either returns a filled binding or throws, naming the first id it could not
 * find.
 */
package com.zalrolix.mydeaslib.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.mydeaslib.ResourceIds;

/**
 * View binding for the {@code constraint_item} layout.
 */
public final class ConstraintItemBinding implements ViewBinding {
    private final ConstraintLayout root;
    public final ImageView image;
    /**
     * Not looked up by id: bind passes the root view here, so this is the same object getRoot
     * returns.
     */
    public final ConstraintLayout contentLayout;
    public final TextView titleText;

    private ConstraintItemBinding(ConstraintLayout root, ImageView image, ConstraintLayout contentLayout, TextView titleText) {
        this.root = root;
        this.image = image;
        this.contentLayout = contentLayout;
        this.titleText = titleText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static ConstraintItemBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with attachToRoot false still uses parent for layout params, and attaching
        // happens separately below. So parent must be non-null when attachToParent is true.
        View root = inflater.inflate(ResourceIds.layout.constraint_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ConstraintItemBinding bind(View rootView) {
        int id;
        missingId: {
            id = ResourceIds.id.item_image;
            ImageView image = rootView.findViewById(id);
            if (image != null) {
            final ConstraintLayout root = (ConstraintLayout) rootView;
            id = ResourceIds.id.item_title_text;
            TextView titleText = rootView.findViewById(id);
            if (titleText != null) {
                return new ConstraintItemBinding(root, image, root, titleText);
            } } else {
                break missingId;
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
