package com.zalrolix.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.alnoro.jallator.PurpleRainApp;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.zalrolix.image.core.ImageSize;
import com.zalrolix.image.loader.FailReason;

import java.util.concurrent.ExecutionException;

/**
 * The app's image loader, backed by Glide. It loads http(s) URLs, files (a path or file://) and
 * assets (file:///android_asset/…); GIFs are shown animated. Images are scaled down towards the
 * view's size (or the size given), never up. Loads are not tied to a screen's lifecycle. Display
 * and cancel calls must come from the main thread.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();
    private static final ImageLoaderOptions DEFAULT_OPTIONS = new ImageLoaderOptions.Builder().build();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Shows the image with the default options (no cache, no loading or fail image).
     */
    public void displayImage(String uri, ImageView view) {
        displayImage(uri, view, null, DEFAULT_OPTIONS, null);
    }

    public void displayImage(String uri, ImageView view, ImageLoadingListener listener) {
        displayImage(uri, view, null, DEFAULT_OPTIONS, listener);
    }

    public void displayImage(String uri, ImageView view, ImageLoaderOptions options) {
        displayImage(uri, view, null, options, null);
    }

    /**
     * @param placeholderResId shown while the image loads; null shows none
     */
    public void displayImage(String uri, Integer placeholderResId, ImageView view, ImageLoadingListener listener) {
        ImageLoaderOptions.Builder options = new ImageLoaderOptions.Builder();
        if (placeholderResId != null) {
            options.showImageOnLoading(placeholderResId);
        }
        displayImage(uri, view, null, options.build(), listener);
    }

    public void display(String uri, ImageView view, ImageLoaderOptions options, ImageLoadingListener listener) {
        displayImage(uri, view, null, options, listener);
    }

    /**
     * Loads the image and shows it in the view, replacing any load still running for that view.
     *
     * @param targetSize the size to decode to; null, or a size with a side of 0, takes the view's
     *                   size once it is laid out
     * @param listener   may be null
     */
    public void displayImage(String uri, ImageView view, ImageSize targetSize, ImageLoaderOptions options, ImageLoadingListener listener) {
        mainHandler.removeCallbacksAndMessages(view);
        RequestBuilder<Drawable> request = request(view.getContext(), uri, options, view, listener);
        if (targetSize != null && targetSize.getWidth() > 0 && targetSize.getHeight() > 0) {
            request = request.override(targetSize.getWidth(), targetSize.getHeight());
        }
        RequestBuilder<Drawable> load = request;
        ImageViewTarget<Drawable> target = new ImageViewTarget<Drawable>(view) {
            @Override
            protected void setResource(Drawable resource) {
                options.displayer.display(resource, view);
            }
        };
        if (options.delayBeforeLoading > 0) {
            Message message = Message.obtain(mainHandler, () -> load.into(target));
            message.obj = view;
            mainHandler.sendMessageDelayed(message, options.delayBeforeLoading);
        } else {
            load.into(target);
        }
    }

    /**
     * Loads the image at its own size into the caches that the options name, without a view.
     *
     * @param listener may be null
     */
    public void loadImage(String uri, ImageLoaderOptions options, ImageLoadingListener listener) {
        request(PurpleRainApp.getLastInstance(), uri, options, null, listener).preload();
    }

    /**
     * Loads the image with the default options on the calling thread, which must not be the main
     * thread.
     *
     * @return the image (a GIF's first frame), or null when it can't be loaded
     */
    public Bitmap loadBitmap(String uri) {
        try {
            return Glide.with(PurpleRainApp.getLastInstance()).asBitmap().load(uri)
                    .apply(DEFAULT_OPTIONS.toRequestOptions()).submit().get();
        } catch (ExecutionException | InterruptedException e) {
            return null;
        }
    }

    /**
     * Stops the load for the view, if one runs; the view is left showing that load's loading
     * image, or nothing.
     */
    public void cancelDisplayTask(ImageView view) {
        mainHandler.removeCallbacksAndMessages(view);
        Glide.with(view.getContext().getApplicationContext()).clear(view);
    }

    /**
     * Calls onLoadingStarted at once. The other callbacks are posted to the main thread, so that
     * they run after the image is shown and may start or cancel loads.
     */
    private RequestBuilder<Drawable> request(Context context, String uri, ImageLoaderOptions options, View view, ImageLoadingListener listener) {
        if (listener != null) {
            listener.onLoadingStarted(uri, view);
        }
        return Glide.with(context.getApplicationContext()).load(uri).apply(options.toRequestOptions())
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        if (listener != null) {
                            mainHandler.post(() -> listener.onLoadingFailed(uri, view, new FailReason(e)));
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) {
                            Bitmap image = resource instanceof GifDrawable ? ((GifDrawable) resource).getFirstFrame() : ((BitmapDrawable) resource).getBitmap();
                            mainHandler.post(() -> listener.onLoadingComplete(uri, view, image));
                        }
                        return false;
                    }
                });
    }
}
