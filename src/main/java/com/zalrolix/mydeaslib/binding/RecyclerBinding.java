/*
 * Gives typed access to an inflated layout whose root is a ConstraintLayout with one required
 * RecyclerView child. inflate builds the layout, optionally adds it to the parent, then passes the
 * root to bind, which looks up the RecyclerView by ID and throws if it is absent.
 */
package com.zalrolix.mydeaslib.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.mydeaslib.ResourceIds;

public final class RecyclerBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final RecyclerView recyclerView;

    private RecyclerBinding(ConstraintLayout rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static RecyclerBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Inflating with false returns the layout root itself, which bind needs; attaching to the
        // parent is left to addView.
        View root = inflater.inflate(ResourceIds.layout.recycler, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RecyclerBinding bind(View rootView) {
        int id = ResourceIds.id.recycler_view;
        RecyclerView recyclerView = rootView.findViewById(id);
        if (recyclerView != null) {
            // The cast requires the layout root to be a ConstraintLayout, otherwise a
            // ClassCastException is thrown.
            return new RecyclerBinding((ConstraintLayout) rootView, recyclerView);
        }
        // The numeric ID is turned into its resource name so the exception names the missing view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
