package com.zalrolix.image;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * How {@link ImageLoader} loads and shows an image. Made with {@link Builder}; by default nothing
 * is cached, no loading or fail image is shown and images keep 4 bytes per pixel (ARGB_8888).
 */
public class ImageLoaderOptions {

    private final int imageOnLoading;
    private final int imageOnFail;
    private final boolean cacheInMemory;
    private final boolean cacheOnDisk;
    private final ImageScaleType imageScaleType;
    private final Bitmap.Config bitmapConfig;
    private final int priority;
    private final RequestOptions decodingOptions;
    private final Transformation<Bitmap> postProcessor;
    final BitmapDisplayer displayer;
    final int delayBeforeLoading;

    private ImageLoaderOptions(Builder builder) {
        imageOnLoading = builder.imageOnLoading;
        imageOnFail = builder.imageOnFail;
        cacheInMemory = builder.cacheInMemory;
        cacheOnDisk = builder.cacheOnDisk;
        imageScaleType = builder.imageScaleType;
        bitmapConfig = builder.bitmapConfig;
        priority = builder.priority;
        decodingOptions = builder.decodingOptions;
        postProcessor = builder.postProcessor;
        displayer = builder.displayer;
        delayBeforeLoading = builder.delayBeforeLoading;
    }

    public RequestOptions getDecodingOptions() {
        return decodingOptions;
    }

    public ImageScaleType getImageScaleType() {
        return imageScaleType;
    }

    public Transformation<Bitmap> getPostProcessor() {
        return postProcessor;
    }

    /**
     * These options as Glide's. The view's scale type is left to the view: the image is only
     * scaled down, then post-processed if a post-processor is set.
     */
    RequestOptions toRequestOptions() {
        RequestOptions options = new RequestOptions()
                .placeholder(imageOnLoading)
                .error(imageOnFail)
                .skipMemoryCache(!cacheInMemory)
                .diskCacheStrategy(cacheOnDisk ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.NONE)
                .downsample(imageScaleType == ImageScaleType.EXACTLY ? DownsampleStrategy.CENTER_INSIDE : DownsampleStrategy.AT_LEAST)
                .priority(Priority.values()[priority])
                .dontTransform();
        if (bitmapConfig == Bitmap.Config.RGB_565) {
            options = options.format(DecodeFormat.PREFER_RGB_565);
        }
        if (postProcessor != null) {
            options = options.transform(postProcessor);
        }
        if (decodingOptions != null) {
            options = options.apply(decodingOptions);
        }
        return options;
    }

    /**
     * Each option has two setter names (setX and the bare name) where callers use both.
     */
    public static class Builder {

        private int imageOnLoading;
        private int imageOnFail;
        private boolean cacheInMemory;
        private boolean cacheOnDisk;
        private ImageScaleType imageScaleType;
        private Bitmap.Config bitmapConfig;
        private int priority = Priority.NORMAL.ordinal();
        private RequestOptions decodingOptions;
        private Transformation<Bitmap> postProcessor;
        private BitmapDisplayer displayer = new BitmapDisplayer();
        private int delayBeforeLoading;

        /**
         * Glide request options applied last, over the ones set here.
         */
        public Builder setDecodingOptions(RequestOptions decodingOptions) {
            this.decodingOptions = decodingOptions;
            return this;
        }

        /**
         * A drawable resource shown while the image loads; 0 shows none.
         */
        public Builder showImageOnLoading(int imageRes) {
            imageOnLoading = imageRes;
            return this;
        }

        /**
         * A drawable resource shown when the image can't be loaded; 0 shows none.
         */
        public Builder showImageOnFail(int imageRes) {
            imageOnFail = imageRes;
            return this;
        }

        public Builder setImageScaleType(ImageScaleType imageScaleType) {
            this.imageScaleType = imageScaleType;
            return this;
        }

        public Builder imageScaleType(ImageScaleType imageScaleType) {
            return setImageScaleType(imageScaleType);
        }

        public Builder scaleType(ImageScaleType imageScaleType) {
            return setImageScaleType(imageScaleType);
        }

        public Builder cacheInMemory(boolean cacheInMemory) {
            this.cacheInMemory = cacheInMemory;
            return this;
        }

        public Builder cacheOnDisk(boolean cacheOnDisk) {
            this.cacheOnDisk = cacheOnDisk;
            return this;
        }

        /**
         * Applied to the decoded image before it is cached in memory and shown.
         */
        public Builder setPostProcessor(Transformation<Bitmap> postProcessor) {
            this.postProcessor = postProcessor;
            return this;
        }

        /**
         * RGB_565 decodes with 2 bytes per pixel where the image has no alpha; any other config
         * keeps ARGB_8888.
         */
        public Builder setBitmapConfig(Bitmap.Config bitmapConfig) {
            this.bitmapConfig = bitmapConfig;
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config bitmapConfig) {
            return setBitmapConfig(bitmapConfig);
        }

        public Builder setDisplayer(BitmapDisplayer displayer) {
            this.displayer = displayer;
            return this;
        }

        public Builder displayer(BitmapDisplayer displayer) {
            return setDisplayer(displayer);
        }

        /**
         * 0 immediate, 1 high, 2 normal (the default), 3 low: the order in which waiting loads
         * start.
         */
        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        /**
         * Milliseconds between the call and the start of the load.
         */
        public Builder delayBeforeLoading(int delayInMillis) {
            delayBeforeLoading = delayInMillis;
            return this;
        }

        public ImageLoaderOptions build() {
            return new ImageLoaderOptions(this);
        }
    }
}
