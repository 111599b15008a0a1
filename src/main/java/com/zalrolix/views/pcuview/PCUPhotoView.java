package com.zalrolix.views.pcuview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.bitmap.BitmapUtils;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.views.ImageTouchView;

/**
 * One photo slot of a PCU view: the slot's photo, placed to cover the slot (or as the user last
 * placed it) and draggable; an empty slot shows a "+" to add one.
 */
public class PCUPhotoView extends FrameLayout {

    /**
     * What happens to the slot's photo.
     */
    public interface PhotoListener {
        void onPhotoLoaded(PCUPhotoView photoView);

        void onPhotoClick(PCUPhotoView photoView);

        void onPhotoRemoved(PCUPhotoView photoView);
    }

    private final ImageTouchView imageTouchView;
    private final TextView addPhoto;
    private String slotName;
    private PCUView.ViewParams viewParams;
    private int photoWidth;
    private int photoHeight;

    public PCUPhotoView(Context context) {
        super(context);
        setBackgroundColor(Color.LTGRAY);
        imageTouchView = new ImageTouchView(context);
        addView(imageTouchView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addPhoto = new TextView(context);
        addPhoto.setText("+");
        addPhoto.setTextSize(32);
        addPhoto.setTextColor(Color.DKGRAY);
        addView(addPhoto, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Shows the slot's photo (params.photoPath; none leaves the slot empty) and reports to the
     * listener. The photo covers the slot unless autoFit is off and edit info says where it lies.
     */
    public void bind(String slotName, PCUView.ViewParams params, final PhotoListener listener) {
        this.slotName = slotName;
        this.viewParams = params;
        imageTouchView.setOnClickListener(v -> listener.onPhotoClick(this));
        imageTouchView.setImageOnClickListener(v -> listener.onPhotoClick(this));
        Bitmap bitmap = BitmapUtils.decodeFile(params.photoPath);
        if (bitmap == null) {
            imageTouchView.resetImage();
            addPhoto.setVisibility(VISIBLE);
            return;
        }
        photoWidth = bitmap.getWidth();
        photoHeight = bitmap.getHeight();
        addPhoto.setVisibility(GONE);
        MDPhotoEditHelper helper = new MDPhotoEditHelper();
        helper.setViewSize(new SizeF(params.width, params.height));
        helper.setPhotoSize(new MDPhotoEditHelper.PhotoSize(photoWidth, photoHeight));
        helper.init();
        MDPhotoEditHelper.MDImageMeta meta = !params.autoFit && params.editInfo != null ? params.editInfo : helper.createImageMeta();
        params.editInfo = meta;
        imageTouchView.setImageBitmap(bitmap);
        imageTouchView.setScaleType(ImageView.ScaleType.MATRIX);
        imageTouchView.setImageMatrix(helper.getMatrix(meta));
        listener.onPhotoLoaded(this);
    }

    public ImageTouchView getImageTouchView() {
        return imageTouchView;
    }

    public PCUView.ViewParams getViewParams() {
        return viewParams;
    }

    public String getSlotName() {
        return slotName;
    }

    /**
     * The photo has fewer pixels than the slot needs to print well.
     */
    public boolean isLowQuality() {
        return photoWidth > 0 && (photoWidth < viewParams.needWidth || photoHeight < viewParams.needHeight);
    }

    /**
     * Shows the cut-out (the photo without its background, as large as the slot) in the slot's
     * edit view in place of the photo.
     */
    public void applySlazzerBitmap(ImageTouchView editView, Bitmap cutOut, PCUView.ViewParams params) {
        editView.setScaleType(ImageView.ScaleType.FIT_XY);
        editView.setImageBitmap(cutOut);
        editView.setVisibility(VISIBLE);
        imageTouchView.setVisibility(INVISIBLE);
    }
}
