/*
 * Photo slot view for a photo bundle. On top of the PCUPhotoView base, it inserts a distorted
 * frame beneath the base's children, and that frame holds an ImageView showing a custom drawable.
 * It also picks fit or fill placement from the loaded image's shape. The ImageView only exists
 * once bind has run, so a drawable passed to setCustomDrawable earlier is kept and applied inside
 * bind.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.mydeaslib.ResourceIds;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.MDPhotoFitHelper;
import com.zalrolix.views.pcuview.DistortFrameLayout;
import com.zalrolix.views.pcuview.PCUPhotoView;
import com.zalrolix.views.pcuview.PCUView;

public class PhotoBundlePhotoView extends PCUPhotoView {
    private DistortFrameLayout frameLayout;
    private ImageView imageView;
    private Drawable customDrawable;

    public PhotoBundlePhotoView(Context context) {
        super(context);
    }

    public PhotoBundlePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoBundlePhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void bind(String slotName, PCUView.ViewParams pi, PCUPhotoView.PhotoListener listener) {
        super.bind(slotName, pi, listener);
        // An empty layout boundary falls back to the whole frame, so a 300x400 frame gives the
        // rect (0, 0, 300, 400) for the distort points.
        RectF boundaryRect = layoutInfo.boundary.isEmpty() ? new RectF(0, 0, frameSize.width, frameSize.height)
                : layoutInfo.boundary;
        frameLayout = new DistortFrameLayout(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        imageView = new ImageView(getContext());
        imageView.setBackground(customDrawable);
        frameLayout.addView(imageView);
        frameLayout.setDistortPoints(pi.distortPoints, boundaryRect);
        // Index 0 places the frame below the views the base bind already added, so it acts as a
        // background layer behind the photo.
        addView(frameLayout, 0, lp);
    }
    public void setCustomDrawable(Drawable drawable) {
        customDrawable = drawable;
        if (imageView != null) {
            imageView.setBackground(drawable);
        }
    }
    @Override
    public void updateLayout(PCUView.ViewParams pi, boolean justRotated, PCUPhotoView.PhotoListener listener) {
        super.updateLayout(pi, justRotated, listener);
        // Re-applies the drawable after the base relayout. The null check skips this when bind has
        // not yet created the ImageView.
        if (imageView != null) {
            imageView.setBackground(customDrawable);
        }
    }

    @Override
    protected MDPhotoEditHelper createPhotoEditHelper(PCUView.ViewParams current) {
        // Near-square images are fitted whole and centered vertically. Other images fill the slot
        // aligned to the top, so when they are cropped their top part stays visible.
        return new MDPhotoFitHelper() {
            @Override
            protected MDPhotoEditHelper.VerticalAlign getVerticalAlign() {
                Logger.i("PhotoBundlePhotoView", "slazzerSlot = " + current.slazzerSlot + "  isAlmostSquareBitmap  " + isAlmostSquareBitmap(this.imageSize.getWidth(), this.imageSize.getHeight()));
                if (isAlmostSquareBitmap(this.imageSize.getWidth(), this.imageSize.getHeight())) {
                    return MDPhotoEditHelper.VerticalAlign.VCenter;
                }
                return MDPhotoEditHelper.VerticalAlign.VTop;
            }

            @Override
            protected MDPhotoEditHelper.FitMode getFitMode() {
                if (isAlmostSquareBitmap(this.imageSize.getWidth(), this.imageSize.getHeight())) {
                    return MDPhotoEditHelper.FitMode.Fit;
                }
                return MDPhotoEditHelper.FitMode.Fill;
            }
        };
    }

    @Override
    protected LinearLayout.LayoutParams getLPForAddImageText() {
        return new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setAddImageEnabled(boolean enabled) {
        super.setAddImageEnabled(enabled);
        // This runs after the base call so that its result wins. The text label is hidden and the
        // icon is swapped for the bundle-specific add image.
        addImageLayout.findViewById(ResourceIds.id.add_image_text).setVisibility(View.GONE);
        ((ImageView)addImageLayout.findViewById(ResourceIds.id.add_image_icon)).setImageResource(ResourceIds.drawable.ic_photo_bundle_add);
    }

    @Override
    protected void onBitmapLoaded(Bitmap bitmap) {
        // Uses the layoutInfo set up in bind, so the bitmap is placed against the same layout the
        // frame was built from.
        applyBitmap(getImageTouchView(), bitmap, layoutInfo);
    }
}
