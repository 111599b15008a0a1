/*
 * Binds a row that pairs a switch with a title label on a ConstraintLayout root. inflate produces
 * the row and bind resolves the two children, so a caller that already has the view can call bind
 * alone.
 */
package com.zalrolix.mydeaslib.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.mydeaslib.ResourceIds;

/**
 * View binding for the {@code view_text_switch} layout.
 */
public final class ViewTextSwitchBinding implements ViewBinding {
    private final ConstraintLayout root;
    public final SwitchCompat swi;
    public final AppCompatTextView title;

    private ViewTextSwitchBinding(ConstraintLayout root, SwitchCompat swi, AppCompatTextView title) {
        this.root = root;
        this.swi = swi;
        this.title = title;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * When attachToParent is true, parent must be non-null because it is dereferenced to add the
     * view.
     */
    public static ViewTextSwitchBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(ResourceIds.layout.view_text_switch, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Fails with a NullPointerException naming the first absent id, checking swi before title. A
     * root that is not a ConstraintLayout passes both lookups but fails the cast on return.
     */
    public static ViewTextSwitchBinding bind(View rootView) {
        int id = ResourceIds.id.swi;
        SwitchCompat swi = rootView.findViewById(id);
        if (swi != null) {
            id = ResourceIds.id.title;
            AppCompatTextView title = rootView.findViewById(id);
            if (title != null) {
                return new ViewTextSwitchBinding((ConstraintLayout) rootView, swi, title);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
