/*
 * Binds the progress layout to a holder with a ProgressBar and a plain View on a ConstraintLayout
 * root. inflate creates the layout and hands it to bind. bind finds both children by id and throws
 * a NullPointerException naming the first absent id.
 */
package com.zalrolix.mydeaslib.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.mydeaslib.ResourceIds;

public final class ProgressBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * Found under the overlay_view id and typed only as View.
     */
    @NonNull
    public final View baseView;

    private ProgressBinding(@NonNull ConstraintLayout rootView, @NonNull ProgressBar progressBar,
            @NonNull View baseView) {
        this.rootView = rootView;
        this.progressBar = progressBar;
        this.baseView = baseView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ProgressBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes layout params here; attachToParent true adds the root by hand and
        // needs a non-null parent.
        View root = inflater.inflate(ResourceIds.layout.progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ProgressBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing id is reported.
        int id;
        missingId: {
            // The progress bar is looked up first, so if both ids are absent the message names
            // loading_progress.
            id = ResourceIds.id.loading_progress;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }
            id = ResourceIds.id.overlay_view;
            View baseView = rootView.findViewById(id);
            if (baseView == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a ConstraintLayout.
            return new ProgressBinding((ConstraintLayout) rootView, progressBar, baseView);
        }
        // Reached only through a break, with id set to the lookup that came back null.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
