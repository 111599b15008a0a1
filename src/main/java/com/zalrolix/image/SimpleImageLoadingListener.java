package com.zalrolix.image;

import android.graphics.Bitmap;
import android.view.View;

import com.zalrolix.image.loader.FailReason;

/**
 * An {@link ImageLoadingListener} that does nothing, for callers that want one or two of its
 * callbacks.
 */
public class SimpleImageLoadingListener implements ImageLoadingListener {

    @Override
    public void onLoadingStarted(String imageUri, View view) {
    }

    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
    }
}
