package com.zalrolix.image;

import android.graphics.Bitmap;
import android.view.View;

import com.zalrolix.image.loader.FailReason;

/**
 * Callbacks of one load of {@link ImageLoader}, all on the main thread. onLoadingStarted comes
 * when the load is asked for; then, unless the load is cancelled, one of the others, after the
 * image or the fail image is shown. The view is null for loads without a view.
 */
public interface ImageLoadingListener {

    void onLoadingStarted(String imageUri, View view);

    void onLoadingFailed(String imageUri, View view, FailReason failReason);

    /**
     * @param loadedImage the decoded image; for a GIF its first frame
     */
    void onLoadingComplete(String imageUri, View view, Bitmap loadedImage);
}
