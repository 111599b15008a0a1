/*
 * Binds the switch_row layout's toggle and label to typed fields. inflate creates the row and
 * optionally adds it to parent, then bind looks up the toggle and then the label by id. If either
 * is absent, bind throws a NullPointerException whose message carries that view's resource name.
 */
package com.zalrolix.mydeaslib.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.mydeaslib.ResourceIds;

/**
 * View binding for the {@code switch_row} layout.
 */
public final class SwitchRowBinding implements ViewBinding {
    private final ConstraintLayout root;
    public final SwitchCompat toggle;
    public final TextView label;

    private SwitchRowBinding(ConstraintLayout root, SwitchCompat toggle, TextView label) {
        this.root = root;
        this.toggle = toggle;
        this.label = label;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static SwitchRowBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is false, so inflate returns the row itself, not parent; the row is added
        // explicitly afterwards, which needs a non-null parent.
        View root = inflater.inflate(ResourceIds.layout.switch_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static SwitchRowBinding bind(View rootView) {
        int id;
        missingId: {
            id = ResourceIds.id.row_toggle;
            SwitchCompat toggle = rootView.findViewById(id);
            if (toggle != null) {
            id = ResourceIds.id.row_label;
            TextView label = rootView.findViewById(id);
            if (label != null) {
                // The root is cast to ConstraintLayout unchecked; any other root type fails with
                // ClassCastException.
                return new SwitchRowBinding((ConstraintLayout) rootView, toggle, label);
            } } else {
                break missingId;
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
