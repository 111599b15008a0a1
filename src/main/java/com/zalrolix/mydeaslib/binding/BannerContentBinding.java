/*
 * Wraps the banner layout so callers reach its image, live banner and placeholder through typed
 * fields instead of repeated lookups. inflate builds the view tree and hands it to bind, which
 * does every lookup and fails fast when a view is absent.
 */
package com.zalrolix.mydeaslib.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.mydeaslib.ResourceIds;
import com.zalrolix.views.LiveBannerView;

/**
 * Binding for a banner's content: an image, a live banner and a loading placeholder on a
 * FrameLayout root.
 */
public final class BannerContentBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final ImageView ivBanner;

    @NonNull
    public final LiveBannerView liveBanner;

    @NonNull
    public final View placeholder;

    private BannerContentBinding(@NonNull FrameLayout rootView, @NonNull ImageView ivBanner,
            @NonNull LiveBannerView liveBanner, @NonNull View placeholder) {
        this.rootView = rootView;
        this.ivBanner = ivBanner;
        this.liveBanner = liveBanner;
        this.placeholder = placeholder;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates without attaching, then adds the view by hand. parent must be non-null when
     * attachToParent is true.
     */
    public static BannerContentBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attach set to false lets the inflater size the root's layout params
        // against the parent, while the next step alone decides whether to attach it, so the view
        // is added at most once.
        View root = inflater.inflate(ResourceIds.layout.banner_content, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BannerContentBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing id is reported.
        int id;
        // Any failed lookup jumps out of this labelled block with id still holding the id that
        // failed, and reaching the return means all three views were found. For example, if
        // iv_banner and live_banner exist but placeholder does not, id holds placeholder's id when
        // the block is left.
        missingId: {
            id = ResourceIds.id.iv_banner;
            ImageView ivBanner = rootView.findViewById(id);
            if (ivBanner == null) {
                break missingId;
            }
            id = ResourceIds.id.live_banner;
            LiveBannerView liveBanner = rootView.findViewById(id);
            if (liveBanner == null) {
                break missingId;
            }
            id = ResourceIds.id.placeholder;
            View placeholder = rootView.findViewById(id);
            if (placeholder == null) {
                break missingId;
            }
            // The root itself must be a FrameLayout, or this cast throws ClassCastException
            // instead of the missing-view error.
            return new BannerContentBinding((FrameLayout) rootView, ivBanner, liveBanner, placeholder);
        }
        // Turns the numeric id into its resource name so the exception message names the view that
        // is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
