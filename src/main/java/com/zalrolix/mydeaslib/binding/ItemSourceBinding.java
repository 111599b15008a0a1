/*
 * Binds the source item layout, rooted in a ConstraintLayout, to a holder of a plain View, an
 * image view and a text view. inflate creates the layout and passes it to bind. bind finds the
 * three children by id in order and throws a NullPointerException naming the first absent id.
 */
package com.zalrolix.mydeaslib.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.mydeaslib.ResourceIds;

public final class ItemSourceBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Typed only as View, so callers get no widget-specific methods from it.
     */
    @NonNull
    public final View baseView;

    @NonNull
    public final AppCompatImageView imageView;

    @NonNull
    public final AppCompatTextView textView;

    /**
     * Private, so a holder exists only after bind has found all three children.
     */
    private ItemSourceBinding(@NonNull ConstraintLayout rootView, @NonNull View baseView,
            @NonNull AppCompatImageView imageView, @NonNull AppCompatTextView textView) {
        this.rootView = rootView;
        this.baseView = baseView;
        this.imageView = imageView;
        this.textView = textView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ItemSourceBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached; when attachToParent is true the root is added by hand, which needs
        // a non-null parent.
        View root = inflater.inflate(ResourceIds.layout.item_source, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemSourceBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing id is reported.
        int id;
        missingId: {
            // If base_view and text_view are both absent, the lookups stop at base_view, and only
            // that id appears in the message.
            id = ResourceIds.id.base_view;
            View baseView = rootView.findViewById(id);
            if (baseView == null) {
                break missingId;
            }
            id = ResourceIds.id.image_view;
            AppCompatImageView imageView = rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }
            id = ResourceIds.id.text_view;
            AppCompatTextView textView = rootView.findViewById(id);
            if (textView == null) {
                break missingId;
            }

            // The root cast throws ClassCastException for any root that is not a ConstraintLayout.
            return new ItemSourceBinding((ConstraintLayout) rootView, baseView, imageView,
                    textView);
        }
        // id still holds the lookup that failed, so the message names exactly that view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
