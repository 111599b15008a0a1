/*
 * Binds the photo item layout to a typed holder of its seven child views plus the ConstraintLayout
 * root. inflate creates the layout and hands it to bind. bind looks each child up by id in a fixed
 * order and returns a holder only when every one is found. The holder keeps the found views in
 * final fields, so callers reach them without further id searches.
 */
package com.zalrolix.mydeaslib.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.mydeaslib.ResourceIds;

public final class ItemPhotoBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Looked up under the base_view id.
     */
    @NonNull
    public final ImageView iconView;

    @NonNull
    public final AppCompatImageView imageView;

    @NonNull
    public final ConstraintLayout contentLayout;

    @NonNull
    public final ProgressBar progressBar;

    @NonNull
    public final AppCompatTextView titleView;

    @NonNull
    public final AppCompatTextView subtitleView;

    /**
     * Looked up under the secondary_text id.
     */
    @NonNull
    public final AppCompatTextView actionView;

    /**
     * Private, so bind is the only way a holder is built, and every field it receives is non-null.
     */
    private ItemPhotoBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView iconView,
            @NonNull AppCompatImageView imageView, @NonNull ConstraintLayout contentLayout,
            @NonNull ProgressBar progressBar, @NonNull AppCompatTextView titleView,
            @NonNull AppCompatTextView subtitleView,
            @NonNull AppCompatTextView actionView) {
        this.rootView = rootView;
        this.iconView = iconView;
        this.imageView = imageView;
        this.contentLayout = contentLayout;
        this.progressBar = progressBar;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.actionView = actionView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ItemPhotoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if any, only shapes the layout params here; attaching is done by hand below,
        // and attachToParent true with a null parent throws at addView.
        View root = inflater.inflate(ResourceIds.layout.item_photo, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemPhotoBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing id is reported.
        int id;
        missingId: {
            // The order matters for the error: if both progress_bar and title_text are absent, the
            // lookups stop at progress_bar, and that name is the one reported.
            id = ResourceIds.id.base_view;
            ImageView iconView = rootView.findViewById(id);
            if (iconView == null) {
                break missingId;
            }
            id = ResourceIds.id.photo_image;
            AppCompatImageView imageView = rootView.findViewById(id);
            if (imageView == null) {
                break missingId;
            }
            id = ResourceIds.id.content_layout;
            ConstraintLayout contentLayout = rootView.findViewById(id);
            if (contentLayout == null) {
                break missingId;
            }
            id = ResourceIds.id.progress_bar;
            ProgressBar progressBar = rootView.findViewById(id);
            if (progressBar == null) {
                break missingId;
            }
            id = ResourceIds.id.title_text;
            AppCompatTextView titleView = rootView.findViewById(id);
            if (titleView == null) {
                break missingId;
            }
            id = ResourceIds.id.subtitle_text;
            AppCompatTextView subtitleView = rootView.findViewById(id);
            if (subtitleView == null) {
                break missingId;
            }
            id = ResourceIds.id.secondary_text;
            AppCompatTextView actionView = rootView.findViewById(id);
            if (actionView == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout, so a root of another type throws
            // ClassCastException even when all the children exist.
            return new ItemPhotoBinding((ConstraintLayout) rootView, iconView, imageView,
                    contentLayout, progressBar, titleView, subtitleView, actionView);
        }
        // Reached only through a break, with id holding the lookup that returned null;
        // getResourceName turns that id into the full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
