/*
 * Binds the banner layout, whose root must be a ConstraintLayout, to a typed holder exposing its
 * single BannerView. inflate creates the layout and passes it to bind. bind finds the child by id
 * and throws a NullPointerException naming the id when the child is absent.
 */
package com.zalrolix.mydeaslib.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.mydeaslib.ResourceIds;
import com.zalrolix.views.BannerView;

public final class BannerBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final BannerView bannerView;

    private BannerBinding(@NonNull ConstraintLayout rootView, @NonNull BannerView bannerView) {
        this.rootView = rootView;
        this.bannerView = bannerView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static BannerBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The layout is inflated without attaching, so the parent only supplies layout params.
        // When attachToParent is true the root is added by hand, which requires a non-null parent.
        View root = inflater.inflate(ResourceIds.layout.banner, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BannerBinding bind(@NonNull View rootView) {
        // The required view is looked up; a missing id is reported.
        int id;
        missingId: {
            id = ResourceIds.id.banner_view;
            BannerView bannerView = rootView.findViewById(id);
            if (bannerView == null) {
                break missingId;
            }

            // The cast throws ClassCastException if the root is not a ConstraintLayout, even when
            // the banner view was found.
            return new BannerBinding((ConstraintLayout) rootView, bannerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
