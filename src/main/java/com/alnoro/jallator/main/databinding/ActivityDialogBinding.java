/*
 * Binds the activity_dialog layout: inflate builds the view tree and hands it to bind, which looks
 * up the title, message and close button by id and wraps them with the root. If any of these views
 * is missing, binding stops with an exception that names that view's id.
 */
package com.alnoro.jallator.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.fpnl.R;

/**
 * Binding of layout activity_dialog: a title, a message and a close button.
 */
public final class ActivityDialogBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView title;

    @NonNull
    public final TextView message;

    @NonNull
    public final Button closeButton;

    private ActivityDialogBinding(@NonNull LinearLayout rootView, @NonNull TextView title,
            @NonNull TextView message, @NonNull Button closeButton) {
        this.rootView = rootView;
        this.title = title;
        this.message = message;
        this.closeButton = closeButton;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityDialogBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the layout root's own layout params are not applied, and nothing is
        // attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityDialogBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is always inflated unattached and added by hand below, so a parent must be
        // given whenever attachToParent is true.
        View root = inflater.inflate(R.layout.activity_dialog, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityDialogBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so after a break it holds the id of the first view not
        // found.
        int id;
        missingId: {
            id = R.id.title;
            TextView title = rootView.findViewById(id);
            if (title == null) {
                break missingId;
            }
            id = R.id.message;
            TextView message = rootView.findViewById(id);
            if (message == null) {
                break missingId;
            }
            id = R.id.close_button;
            Button closeButton = rootView.findViewById(id);
            if (closeButton == null) {
                break missingId;
            }
            // The cast requires the layout's root to be a LinearLayout.
            return new ActivityDialogBinding((LinearLayout) rootView, title, message, closeButton);
        }
        // getResourceName turns the numeric id into its full resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
