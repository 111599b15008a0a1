/*
 * Binds the drawer_view_free_magnet layout, a drawer row: inflate creates the view tree, and bind
 * fetches its icon and title by id and keeps them with the LinearLayout root.
 */
package com.alnoro.jallator.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.fpnl.R;

/**
 * Binding of layout drawer_view_free_magnet: the drawer row's icon and title.
 */
public final class DrawerViewFreeMagnetBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView drawerItemIcon;

    @NonNull
    public final TextView drawerItemTitle;

    private DrawerViewFreeMagnetBinding(@NonNull LinearLayout rootView, @NonNull ImageView drawerItemIcon,
            @NonNull TextView drawerItemTitle) {
        this.rootView = rootView;
        this.drawerItemIcon = drawerItemIcon;
        this.drawerItemTitle = drawerItemTitle;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DrawerViewFreeMagnetBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed for layout params, but attaching is done by hand below, so parent
        // must be non-null when attachToParent is true.
        View root = inflater.inflate(R.layout.drawer_view_free_magnet, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DrawerViewFreeMagnetBinding bind(@NonNull View rootView) {
        // Holds the id being looked up; a break leaves it on the first view not found, for example
        // drawer_item_title when only the icon exists.
        int id;
        missingId: {
            id = R.id.drawer_item_icon;
            ImageView drawerItemIcon = rootView.findViewById(id);
            if (drawerItemIcon == null) {
                break missingId;
            }
            id = R.id.drawer_item_title;
            TextView drawerItemTitle = rootView.findViewById(id);
            if (drawerItemTitle == null) {
                break missingId;
            }
            // Reached only when both views were found; if the root is not a LinearLayout, the cast
            // throws ClassCastException.
            return new DrawerViewFreeMagnetBinding((LinearLayout) rootView, drawerItemIcon, drawerItemTitle);
        }
        // The thrown message names the missing view's resource rather than its raw number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
