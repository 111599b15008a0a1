/*
 * Gives typed access to a square size-picker unit holding a title and a subtitle text view on a
 * LinearLayout root. inflate creates the view tree and always passes it to bind, which looks up
 * both text views and builds the binding.
 */
package com.zalrolix.mydeaslib.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.mydeaslib.ResourceIds;

/**
 * View binding for the {@code size_picker_square_unit} layout.
 */
public final class SizePickerSquareUnitBinding implements ViewBinding {
    private final LinearLayout root;
    public final AppCompatTextView title;
    public final AppCompatTextView subtitle;

    private SizePickerSquareUnitBinding(LinearLayout root, AppCompatTextView title, AppCompatTextView subtitle) {
        this.root = root;
        this.title = title;
        this.subtitle = subtitle;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * The inflater still receives parent so the root's layout params fit it, but parent is only
     * dereferenced when attachToParent is true.
     */
    public static SizePickerSquareUnitBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(ResourceIds.layout.size_picker_square_unit, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * title is looked up first, so when both views are missing the error names title. When only
     * subtitle is missing, id has already moved to subtitle before the throw, and a root that is
     * not a LinearLayout fails the cast on return.
     */
    public static SizePickerSquareUnitBinding bind(View rootView) {
        int id = ResourceIds.id.title;
        AppCompatTextView title = rootView.findViewById(id);
        if (title != null) {
            id = ResourceIds.id.subtitle;
            AppCompatTextView subtitle = rootView.findViewById(id);
            if (subtitle != null) {
                return new SizePickerSquareUnitBinding((LinearLayout) rootView, title, subtitle);
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
