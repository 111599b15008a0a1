package com.zalrolix.common;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.zalrolix.image.ImageLoaderOptions;
import com.zalrolix.image.SimpleImageLoadingListener;
import com.zalrolix.image.core.ImageSize;
import com.zalrolix.image.loader.FailReason;

/**
 * {@link com.zalrolix.image.ImageLoader} under the name that banners use: images are cached in
 * memory and on disk, and the end of each load, failed or not, goes to one callback.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void displayImage(String uri, ImageView view, LoadingListener listener) {
        displayImage(uri, null, view, -1, listener);
    }

    /**
     * @param targetSize        the size to decode to; null takes the view's size
     * @param defaultImageResId shown while loading and when the load fails; -1 shows none
     */
    public void displayImage(String uri, ImageSize targetSize, ImageView view, int defaultImageResId, LoadingListener listener) {
        ImageLoaderOptions.Builder options = new ImageLoaderOptions.Builder().cacheInMemory(true).cacheOnDisk(true);
        if (defaultImageResId != -1) {
            options.showImageOnLoading(defaultImageResId).showImageOnFail(defaultImageResId);
        }
        com.zalrolix.image.ImageLoader.getInstance().displayImage(uri, view, targetSize, options.build(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                listener.onLoadingCompleted(imageUri, view, null);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                listener.onLoadingCompleted(imageUri, view, loadedImage);
            }
        });
    }

    /**
     * Called on the main thread once a load ends, with a null bitmap when it failed.
     */
    public interface LoadingListener {
        void onLoadingCompleted(String imageUri, View view, Bitmap loadedImage);
    }
}
