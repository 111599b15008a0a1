/*
 * View binding whose layout root is itself a Button, so it wraps the given view directly without
 * any child lookups.
 */
package com.zalrolix.mydeaslib.binding;

import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import java.util.Objects;

public final class ButtonBinding implements ViewBinding {
    @NonNull
    private final Button rootView;

    private ButtonBinding(@NonNull Button rootView) {
        this.rootView = rootView;
    }

    @Override
    @NonNull
    public Button getRoot() {
        return rootView;
    }

    public static ButtonBinding bind(@NonNull View rootView) {
        // A null view fails here with a NullPointerException mentioning rootView, and a view that
        // is not a Button fails at the cast below.
        Objects.requireNonNull(rootView, "rootView");
        return new ButtonBinding((Button) rootView);
    }
}
