/*
 * Binds the list layout to a holder with a RecyclerView and three text views beneath a
 * ConstraintLayout root. Both inflate overloads end in bind. bind looks the children up by id in
 * order and throws a NullPointerException naming the first one it cannot find. Otherwise it casts
 * the root and returns the holder.
 */
package com.zalrolix.mydeaslib.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.zalrolix.mydeaslib.ResourceIds;

public final class ListBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final RecyclerView recyclerView;

    @NonNull
    public final TextView firstTextView;

    @NonNull
    public final TextView secondTextView;

    @NonNull
    public final TextView thirdTextView;

    private ListBinding(@NonNull ConstraintLayout rootView, @NonNull RecyclerView recyclerView,
            @NonNull TextView firstTextView, @NonNull TextView secondTextView,
            @NonNull TextView thirdTextView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
        this.thirdTextView = thirdTextView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ListBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent and no attaching, no parent is used to generate layout params for the
        // root, and the caller must place it.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached, then added by hand when attachToParent is true, which needs a
        // non-null parent.
        View root = inflater.inflate(ResourceIds.layout.list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ListBinding bind(@NonNull View rootView) {
        // Each required view is looked up in turn; the first missing id is reported.
        int id;
        missingId: {
            // The RecyclerView is checked first; a layout missing both list_recycler and
            // third_text reports only list_recycler.
            id = ResourceIds.id.list_recycler;
            RecyclerView recyclerView = rootView.findViewById(id);
            if (recyclerView == null) {
                break missingId;
            }
            id = ResourceIds.id.first_text;
            TextView firstTextView = rootView.findViewById(id);
            if (firstTextView == null) {
                break missingId;
            }
            id = ResourceIds.id.second_text;
            TextView secondTextView = rootView.findViewById(id);
            if (secondTextView == null) {
                break missingId;
            }
            id = ResourceIds.id.third_text;
            TextView thirdTextView = rootView.findViewById(id);
            if (thirdTextView == null) {
                break missingId;
            }

            // Casting the root throws ClassCastException if it is not a ConstraintLayout.
            return new ListBinding((ConstraintLayout) rootView, recyclerView, firstTextView,
                    secondTextView, thirdTextView);
        }
        // id still holds the failed lookup when control breaks out of the block, so the message
        // names exactly that view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
