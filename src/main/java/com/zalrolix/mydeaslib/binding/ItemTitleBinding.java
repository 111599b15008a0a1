/*
 * Binds the title item layout to a holder with a plain View and two text views under a
 * ConstraintLayout root. bind resolves the children by id in a fixed order, stops at the first
 * absent one and throws a NullPointerException that names it. inflate inflates the layout first
 * and then hands it to bind.
 */
package com.zalrolix.mydeaslib.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.mydeaslib.ResourceIds;

public final class ItemTitleBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final View baseView;

    @NonNull
    public final AppCompatTextView firstTextView;

    /**
     * Found under the secondary_text id, while firstTextView comes from text_view.
     */
    @NonNull
    public final AppCompatTextView secondTextView;

    /**
     * Private constructor, reached only from bind after every lookup has succeeded.
     */
    private ItemTitleBinding(@NonNull ConstraintLayout rootView, @NonNull View baseView,
            @NonNull AppCompatTextView firstTextView, @NonNull AppCompatTextView secondTextView) {
        this.rootView = rootView;
        this.baseView = baseView;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ItemTitleBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated without attaching, so the parent only shapes layout params; a true
        // attachToParent with a null parent fails at addView.
        View root = inflater.inflate(ResourceIds.layout.item_title, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemTitleBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing id is reported.
        int id;
        missingId: {
            id = ResourceIds.id.base_view;
            View baseView = rootView.findViewById(id);
            if (baseView == null) {
                break missingId;
            }
            id = ResourceIds.id.text_view;
            AppCompatTextView firstTextView = rootView.findViewById(id);
            if (firstTextView == null) {
                break missingId;
            }
            // Checked last, so a layout missing only secondary_text passes the first two lookups
            // and fails here.
            id = ResourceIds.id.secondary_text;
            AppCompatTextView secondTextView = rootView.findViewById(id);
            if (secondTextView == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a ConstraintLayout.
            return new ItemTitleBinding((ConstraintLayout) rootView, baseView, firstTextView,
                    secondTextView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
