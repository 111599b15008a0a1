/*
 * Composite bundle preview. It lays out an overlay image, an overlay layout and a photo container
 * from named layer params, then places one PhotoBundlePhotoView per photo key inside the
 * container. Photo views are cached in photoViews by key, so a refresh reuses them and only lays
 * them out again. Listeners are attached only when a view is first created and its slot already
 * has a photo path. Clicks on any photo report the first key, edits are reported only for editable
 * keys ending in "_0", and onLayoutReady fires when the last key's photo loads.
 */
package com.zalrolix.screens.mydeals.upsell.product.photobundle.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.views.ImageTouchView;
import com.zalrolix.views.pcuview.PCUPhotoView;
import com.zalrolix.views.pcuview.PCUView;

public class PhotoBundleView extends PCUView {
    public PhotoBundleView(Context context) {
        super(context);
    }

    public PhotoBundleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoBundleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void setupImageView(ImageView iv, PCUView.ViewParams p, Bitmap bmp) {
        // The tag records which source fills the view: the resource id when no bitmap is given,
        // otherwise the image URL.
        if (bmp == null) {
            iv.setTag(p.resId);
        } else {
            iv.setTag(p.imageUrl);
        }
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        layoutView(iv, p);
    }

    @Override
    protected void refreshViews() {
        if (viewListener != null) {
            // Listeners get onViewCreated before any view is rebuilt.
            viewListener.onViewCreated(this);
        }

        // set overlay view infos.
        showLoading(false);
        // The overlay is filled from the params' resource id, so setupImageView gets a null bitmap
        // and tags the view with that id.
        PCUView.ViewParams overlayParam = getLayerParam("overlay");
        overlayImageView.setImageResource(overlayParam.resId);
        setupImageView(overlayImageView, overlayParam, null);
        photoContainer.setVisibility(View.VISIBLE);
        PCUView.ViewParams overlayLayoutParam = getLayerParam("overlay_layout");
        layoutView(overlayLayout, overlayLayoutParam);

        PCUView.ViewParams maskLayerParam = getLayerParam("mask_layer");
        layoutView(photoContainer, maskLayerParam);
        // While the add-photo prompt is visible, the container is hidden and no photo views are
        // built or attached.
        if (!isAddPhotoVisible()) {
            photoContainer.setVisibility(View.VISIBLE);
            // Emptying the container first lets cached photo views be added again. Android's
            // addView throws for a child that still has a parent.
            photoContainer.removeAllViews();
            for (int i = 0; i < photoKeys.size(); i++) {
                final PCUView.ViewParams params = getLayerParam(photoKeys.get(i));
                final String key = photoKeys.get(i);
                PhotoBundlePhotoView photoView = (PhotoBundlePhotoView) photoViews.get(key);
                // A cached view skips this block, so it keeps the listener from its first bind and
                // is not bound again.
                if (photoView == null) {
                    photoView = new PhotoBundlePhotoView(getContext());
                    final int position = i;
                    // A slot without a photo path gets an unbound view. That view is still laid
                    // out and added, but it has no listener for the callbacks below.
                    if (getSlotInfo(key).photoPath != null) {
                        photoView.bind(key, params, new PCUPhotoView.PhotoListener() {
                            @Override
                            public void onPhotoClick(final PCUPhotoView photoView) {

                            }

                            @Override
                            public void onPhotoRemoved(PCUPhotoView photoView) {

                            }

                            @Override
                            public void onPhotoLoaded(final PCUPhotoView photoView) {
                                final ImageTouchView imageTouchView = photoView.getImageTouchView();

                                // Resetting the transform and enabling touch editing needs both
                                // the view-wide editable flag and the slot's own flag. Click
                                // handling below is attached either way.
                                if (editable && params.editable) {
                                    imageTouchView.resetTransform();
                                    imageTouchView.setTouchEnabled(true);
                                }

                                imageTouchView.setOnClickListener(view -> onTouchViewClicked(view));
                                imageTouchView.setImageOnClickListener(view -> onImageClicked(view));

                                // Only keys such as "slot_0" report edits; "slot_1" would not,
                                // even when editable.
                                if (params.editable && key.endsWith("_0")) {
                                    photoView.setPhotoChangedListener((changedView, helper) -> onPhotoChanged(key, changedView, helper));
                                }
                                // notify once the last photo view is ready
                                if (position == photoKeys.size() - 1 && viewListener != null) {
                                    // position is fixed per loop iteration, so with three keys
                                    // only the view at index 2 triggers this, and only when its
                                    // own photo finishes loading.
                                    viewListener.onLayoutReady(PhotoBundleView.this);
                                }
                            }

                            private void onImageClicked(View v) {
                                if (viewListener != null) {
                                    // Both click paths report photoKeys.get(0), whichever photo
                                    // was tapped, so the whole bundle behaves as one slot for
                                    // clicks.
                                    viewListener.onPhotoSlotClick(PhotoBundleView.this, photoKeys.get(0));
                                }
                            }

                            private void onTouchViewClicked(View v) {
                                if (viewListener != null) {
                                    viewListener.onPhotoSlotClick(PhotoBundleView.this, photoKeys.get(0));
                                }
                            }

                            private void onPhotoChanged(String uniqueStrId, PCUPhotoView photoBundlePhotoView, MDPhotoEditHelper helper) {
                                if (viewListener != null) {
                                    viewListener.onPhotoEdited(PhotoBundleView.this, uniqueStrId, helper);
                                }
                            }
                        });
                    }

                    photoViews.put(key, photoView);
                }
                // Layout runs on every refresh, so cached views also pick up changed params.
                layoutView(photoView, params);

                photoContainer.addView(photoView);
            }
        } else {
            // INVISIBLE rather than GONE keeps the container's laid-out space while it is hidden.
            photoContainer.setVisibility(View.INVISIBLE);
        }
    }
}
