package com.jallator.shippingaddress.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

/**
 * Views of an address page or form, whose layout's root is a ScrollView.
 */
public abstract class FormBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    protected FormBinding(@NonNull View rootView) {
        this.rootView = (ScrollView) rootView;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Inflates the layout, added to the parent when asked.
     */
    @NonNull
    protected static View inflate(@NonNull LayoutInflater inflater, int layout, @Nullable ViewGroup parent,
                                  boolean attachToParent) {
        View root = inflater.inflate(layout, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return root;
    }
}
