/*
 * Gives typed access to an inflated layout whose root is a LinearLayout holding a caption
 * TextView, an ImageTouchView and a divider View. inflate builds the layout, optionally adds it to
 * the parent, then passes the root to bind, which finds each child by ID in a fixed order and
 * throws on the first one missing.
 */
package com.zalrolix.mydeaslib.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

import com.zalrolix.mydeaslib.ResourceIds;
import com.zalrolix.views.ImageTouchView;

public final class ImageTouchBinding implements ViewBinding {
    private final LinearLayout rootView;

    public final TextView textView;

    public final ImageTouchView imageTouchView;

    public final View divider;

    private ImageTouchBinding(LinearLayout rootView, TextView textView,
            ImageTouchView imageTouchView, View divider) {
        this.rootView = rootView;
        this.textView = textView;
        this.imageTouchView = imageTouchView;
        this.divider = divider;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    public static ImageTouchBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Passing false makes inflate return the layout's own root rather than the parent, so bind
        // searches the right view; attaching is done separately by addView.
        View root = inflater.inflate(ResourceIds.layout.image_touch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ImageTouchBinding bind(View rootView) {
        // id is reassigned before each lookup, so on failure it holds the first ID not found; if
        // caption and image view exist but the divider does not, the message names the divider.
        int id = ResourceIds.id.caption_text;
        TextView textView = rootView.findViewById(id);
        if (textView != null) {
            id = ResourceIds.id.image_touch_view;
            ImageTouchView imageTouchView = rootView.findViewById(id);
            if (imageTouchView != null) {
                id = ResourceIds.id.divider;
                View divider = rootView.findViewById(id);
                if (divider != null) {
                    // The cast requires the layout root to be a LinearLayout, otherwise a
                    // ClassCastException is thrown.
                    return new ImageTouchBinding((LinearLayout) rootView, textView, imageTouchView, divider);
                }
            }
        }
        // getResourceName turns the numeric ID into its resource name for the error message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
