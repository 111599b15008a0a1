/*
 * Binds the progress image layout to a holder with an image view and a ProgressBar on a
 * ConstraintLayout root. inflate builds the layout and passes it to bind. bind resolves
 * preview_image and then progress_bar, throwing a NullPointerException that names whichever lookup
 * failed first.
 */
package com.zalrolix.mydeaslib.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.mydeaslib.ResourceIds;

public final class ProgressImageBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatImageView imageView;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * Only bind calls this, after both lookups have returned non-null views.
     */
    private ProgressImageBinding(@NonNull ConstraintLayout rootView,
            @NonNull AppCompatImageView imageView, @NonNull ProgressBar progressBar) {
        this.rootView = rootView;
        this.imageView = imageView;
        this.progressBar = progressBar;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ProgressImageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflated unattached, so the parent only supplies layout params; attaching by hand when
        // attachToParent is true requires a non-null parent.
        View root = inflater.inflate(ResourceIds.layout.progress_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ProgressImageBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing id is reported.
        int id;
        missingId: {
            id = ResourceIds.id.preview_image;
            AppCompatImageView imageView = rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }
            // Reached only when preview_image was found; if both views are absent, the message
            // names preview_image.
            id = ResourceIds.id.progress_bar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }

            // The root cast throws ClassCastException for a root that is not a ConstraintLayout.
            return new ProgressImageBinding((ConstraintLayout) rootView, imageView, progressBar);
        }
        // id still holds the lookup that returned null, so the message names that view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
