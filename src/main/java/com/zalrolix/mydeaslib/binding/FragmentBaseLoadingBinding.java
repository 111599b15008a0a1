/*
 * Binds the views of the loading-frame layout. inflate builds the layout without attaching it,
 * adds it to the parent when asked, then hands its root to bind. bind finds the overlay and the
 * progress bar by id and wraps them with the FrameLayout root. If a view is missing, bind throws
 * at once, naming that view's id, instead of returning a partial binding.
 */
package com.zalrolix.mydeaslib.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.mydeaslib.ResourceIds;

/**
 * Binding for the loading frame of a MyDeals screen: an overlay and a progress bar on a
 * FrameLayout root that the screen's content is added to.
 */
public final class FragmentBaseLoadingBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final View overlay;

    @NonNull
    public final ProgressBar loading;

    private FragmentBaseLoadingBinding(@NonNull FrameLayout rootView, @NonNull View overlay,
            @NonNull ProgressBar loading) {
        this.rootView = rootView;
        this.overlay = overlay;
        this.loading = loading;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentBaseLoadingBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach false returns the layout's own root rather than the parent, so
        // bind works on that root. parent must be non-null when attachToParent is true.
        View root = inflater.inflate(ResourceIds.layout.fragment_base_loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentBaseLoadingBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing id is reported.
        int id;
        missingId: {
            id = ResourceIds.id.overlay;
            View overlay = rootView.findViewById(id);
            if (overlay == null) {
                break missingId;
            }
            id = ResourceIds.id.loading;
            ProgressBar loading = rootView.findViewById(id);
            if (loading == null) {
                break missingId;
            }
            // The cast assumes the layout's root is a FrameLayout; any other root throws
            // ClassCastException here.
            return new FragmentBaseLoadingBinding((FrameLayout) rootView, overlay, loading);
        }
        // getResourceName gives the full package:type/entry name of the id that was last looked up
        // and not found.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
