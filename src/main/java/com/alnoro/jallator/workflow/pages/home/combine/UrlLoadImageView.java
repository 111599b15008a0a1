/*
 * Decides per URL whether the image comes from app assets or from the network, and reports
 * progress through the loaded flag and an optional LoadingEndListener. setUrl maps the URL's file
 * name to an asset path. A match is decoded synchronously and set as the background, firing only
 * onLoadFinished. A miss fires onLoadStarted and starts an ImageLoader request, whose callback
 * shows a copied bitmap and fires onLoadFinished.
 */
package com.alnoro.jallator.workflow.pages.home.combine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.zalrolix.common.ImageLoader;
import com.zalrolix.image.core.ImageSize;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.FilenameUtils;

/*
* Shows a bundled asset for known image names, otherwise loads the image from its URL.
* */
public class UrlLoadImageView extends AppCompatImageView {
    /**
     * True after an asset was set or a remote load callback ran, even one without a bitmap; false
     * while a remote load is in progress.
     */
    private boolean loaded = false;
    private LoadingEndListener listener;

    public UrlLoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null or empty URL is ignored, leaving the current image, the loaded flag and the listener
     * untouched.
     */
    public void setUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        setScaleType(ImageView.ScaleType.CENTER_CROP);
        Drawable drawable = loadAssetDrawable(url);
        if (drawable != null) {
            setBackgroundDrawable(drawable);
            loaded = true;
            if (listener != null) {
                listener.onLoadFinished();
            }
        } else {
            loaded = false;
            if (listener != null) {
                listener.onLoadStarted();
            }
            // Requests the image decoded at up to 1440 by 1440 pixels, with onImageLoaded as the
            // completion callback.
            ImageLoader.getInstance().displayImage(url, new ImageSize(1440, 1440), this, -1, this::onImageLoaded);
        }
    }

    private void onImageLoaded(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null && !loadedImage.isRecycled()) {
            // A mutable copy is shown instead of the loader's bitmap, and recycled bitmaps are
            // skipped; loaded still becomes true and onLoadFinished still fires when no usable
            // bitmap arrives.
            setImageBitmap(loadedImage.copy(loadedImage.getConfig(), true));
        }
        loaded = true;
        if (listener != null) {
            listener.onLoadFinished();
        }
    }

    /**
     * Returns null when the name has no mapping or the asset cannot be opened; the IOException is
     * printed, and setUrl then loads from the URL.
     */
    private Drawable loadAssetDrawable(String url) {
        Drawable drawable = null;
        String path = mapAssetPath(url);
        if (!TextUtils.isEmpty(path)) {
            try (InputStream inputStream = getContext().getAssets().open(path)) {
                drawable = Drawable.createFromStream(inputStream, null);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
        return drawable;
    }

    private String mapAssetPath(String url) {
        // Only the last path segment is matched, exactly and case-sensitively. For example,
        // .../us_mc_hybird_android_normal_48.png maps to
        // localpo_en_US_files/mc_first_po_normal_48.png, and unlisted names return null.
        String fileName = FilenameUtils.getName(url);
        if (fileName == null) {
            return null;
        }
        switch (fileName) {
            case "us_mc_hybird_android_pad_24.png":
                return "localpo_en_US_files" + "/" + "mc_first_po_pad_24.png";
            case "us_mc_hybird__android_pad_48.png":
                return "localpo_en_US_files" + "/" + "mc_first_po_pad_48.png";
            case "us_mc_hybird__android_pad_72.png":
                return "localpo_en_US_files" + "/" + "mc_first_po_pad_72.png";
            case "us_mc_hybird_android_normal_24.png":
                return "localpo_en_US_files" + "/" + "mc_first_po_normal_24.png";
            case "us_mc_hybird_android_normal_48.png":
                return "localpo_en_US_files" + "/" + "mc_first_po_normal_48.png";
            case "us_mc_hybird_android_normal_72.png":
                return "localpo_en_US_files" + "/" + "mc_first_po_normal_72.png";
            case "us_mc_hybird_android_aspect_ratio_2_24.png":
                return "localpo_en_US_files" + "/" + "mc_first_po_ratio2_24.png";
            case "us_mc_hybird_android_aspect_ratio_2_48.png":
                return "localpo_en_US_files" + "/" + "mc_first_po_ratio2_48.png";
            case "us_mc_hybird_android_aspect_ratio_2_72.png":
                return "localpo_en_US_files" + "/" + "mc_first_po_ratio2_72.png";
            case "uk_mc_hybird_android_pad_24.png":
                return "localpo_en_UK_files" + "/" + "mc_first_po_pad_24.png";
            case "uk_mc_hybird__android_pad_48.png":
                return "localpo_en_UK_files" + "/" + "mc_first_po_pad_48.png";
            case "uk_mc_hybird__android_pad_72.png":
                return "localpo_en_UK_files" + "/" + "mc_first_po_pad_72.png";
            case "uk_mc_hybird_android_normal_24.png":
                return "localpo_en_UK_files" + "/" + "mc_first_po_normal_24.png";
            case "uk_mc_hybird_android_normal_48.png":
                return "localpo_en_UK_files" + "/" + "mc_first_po_normal_48.png";
            case "uk_mc_hybird_android_normal_72.png":
                return "localpo_en_UK_files" + "/" + "mc_first_po_normal_72.png";
            case "uk_mc_hybird_android_aspect_ratio_2_24.png":
                return "localpo_en_UK_files" + "/" + "mc_first_po_ratio2_24.png";
            case "uk_mc_hybird_android_aspect_ratio_2_48.png":
                return "localpo_en_UK_files" + "/" + "mc_first_po_ratio2_48.png";
            case "uk_mc_hybird_android_aspect_ratio_2_72.png":
                return "localpo_en_UK_files" + "/" + "mc_first_po_ratio2_72.png";
        }
        return null;
    }


    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Set the listener before setUrl, because an asset match calls onLoadFinished synchronously
     * inside setUrl.
     */
    public void setOnLoadingEndListener(LoadingEndListener listener) {
        this.listener = listener;
    }

    public interface LoadingEndListener {
        void onLoadStarted();

        void onLoadFinished();
    }
}
