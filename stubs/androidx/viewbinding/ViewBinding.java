// Stand-in for androidx.viewbinding.ViewBinding (the androidx.databinding:viewbinding artifact is not served here).
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

/** A type that binds the views of one layout; {@link #getRoot()} is the layout's outermost view. */
public interface ViewBinding {
    @NonNull
    View getRoot();
}
