/*
 * Gives typed access to the recycler_panel layout's header, list and two title texts. inflate
 * creates the view tree without attaching it, optionally adds it to parent, then calls bind. bind
 * checks the four ids in the order header, list, title, subtitle and returns a binding only when
 * all are found. Otherwise it throws a NullPointerException naming the first missing one.
 */
package com.zalrolix.mydeaslib.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.mydeaslib.ResourceIds;

/**
 * View binding for the {@code recycler_panel} layout.
 */
public final class RecyclerPanelBinding implements ViewBinding {
    private final ConstraintLayout root;
    public final LinearLayout header;
    public final RecyclerView list;
    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;

    private RecyclerPanelBinding(ConstraintLayout root, LinearLayout header, RecyclerView list, AppCompatTextView titleText, AppCompatTextView subtitleText) {
        this.root = root;
        this.header = header;
        this.list = list;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    public static RecyclerPanelBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(ResourceIds.layout.recycler_panel, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static RecyclerPanelBinding bind(View rootView) {
        int id;
        // Each failed null check either breaks from this block or falls out of its if to the
        // block's end. The code after the block turns the id assigned last into a resource name
        // such as package:id/panel_list for the error message.
        missingId: {
            id = ResourceIds.id.panel_header;
            LinearLayout header = rootView.findViewById(id);
            if (header != null) {
            id = ResourceIds.id.panel_list;
            RecyclerView list = rootView.findViewById(id);
            if (list != null) {
            id = ResourceIds.id.panel_title_text;
            AppCompatTextView titleText = rootView.findViewById(id);
            if (titleText != null) {
            id = ResourceIds.id.panel_subtitle_text;
            AppCompatTextView subtitleText = rootView.findViewById(id);
            if (subtitleText != null) {
                // The root is cast without a check, so a root that is not a ConstraintLayout
                // throws ClassCastException here.
                return new RecyclerPanelBinding((ConstraintLayout) rootView, header, list, titleText, subtitleText);
            } } } } else {
                break missingId;
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
