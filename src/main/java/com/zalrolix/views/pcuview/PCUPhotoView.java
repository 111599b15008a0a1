package com.zalrolix.views.pcuview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.bitmap.BitmapUtils;
import com.zalrolix.common.MDCart;
import com.zalrolix.mydeaslib.ResourceIds;
import com.zalrolix.screens.mydeals.MDPhotoEditHelper;
import com.zalrolix.screens.mydeals.MDPhotoFitHelper;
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

    /**
     * Hears that the user moved the slot's photo.
     */
    public interface PhotoChangedListener {
        void onPhotoChanged(PCUPhotoView photoView, MDPhotoEditHelper helper);
    }

    /**
     * Where the photo lies in the slot's frame; an empty boundary is the whole frame.
     */
    public static class LayoutInfo {
        public final RectF boundary = new RectF();
    }

    private final ImageTouchView imageTouchView;
    /** The "+" an empty slot shows: an icon over a text. */
    protected final LinearLayout addImageLayout;
    protected final LayoutInfo layoutInfo = new LayoutInfo();
    protected SizeF frameSize;
    private String slotName;
    private PCUView.ViewParams viewParams;
    private MDPhotoEditHelper photoEditHelper;
    private PhotoChangedListener photoChangedListener;
    private final float[] dragStart = new float[9];

    public PCUPhotoView(Context context) {
        this(context, null);
    }

    public PCUPhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PCUPhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.LTGRAY);
        imageTouchView = new ImageTouchView(context);
        addView(imageTouchView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        imageTouchView.setOnTouchListener(this::onImageTouch);
        addImageLayout = new LinearLayout(context);
        addImageLayout.setOrientation(LinearLayout.VERTICAL);
        addImageLayout.setGravity(Gravity.CENTER);
        ImageView addImageIcon = new ImageView(context);
        addImageIcon.setId(ResourceIds.id.add_image_icon);
        addImageLayout.addView(addImageIcon);
        TextView addPhoto = new TextView(context);
        addPhoto.setId(ResourceIds.id.add_image_text);
        addPhoto.setText("+");
        addPhoto.setTextSize(32);
        addPhoto.setTextColor(Color.DKGRAY);
        addImageLayout.addView(addPhoto, getLPForAddImageText());
        addView(addImageLayout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /**
     * Shows the slot's photo (params.photoPath; none leaves the slot empty) and reports to the
     * listener. The photo covers the slot unless autoFit is off and edit info says where it lies.
     */
    public void bind(String slotName, PCUView.ViewParams params, final PhotoListener listener) {
        this.slotName = slotName;
        updateLayout(params, false, listener);
    }

    /**
     * Shows the slot by these params.
     */
    public void updateLayout(PCUView.ViewParams params, boolean justRotated, final PhotoListener listener) {
        this.viewParams = params;
        frameSize = new SizeF(params.width, params.height);
        imageTouchView.setOnClickListener(v -> listener.onPhotoClick(this));
        imageTouchView.setImageOnClickListener(v -> listener.onPhotoClick(this));
        Bitmap bitmap = BitmapUtils.decodeFile(params.photoPath);
        if (bitmap == null) {
            imageTouchView.resetImage();
            setAddImageEnabled(true);
            return;
        }
        params.originalSize = new Point(bitmap.getWidth(), bitmap.getHeight());
        setAddImageEnabled(false);
        onBitmapLoaded(bitmap);
        listener.onPhotoLoaded(this);
    }

    protected void onBitmapLoaded(Bitmap bitmap) {
        applyBitmap(imageTouchView, bitmap, layoutInfo);
    }

    /**
     * Shows the bitmap in the view: where the user placed it, else placed by the slot's helper
     * in the layout's boundary.
     */
    protected void applyBitmap(ImageTouchView view, Bitmap bitmap, LayoutInfo info) {
        PCUView.ViewParams params = viewParams;
        MDPhotoEditHelper helper = photoEditHelper = createPhotoEditHelper(params);
        helper.setViewSize(frameSize);
        helper.setShowingRect(info.boundary.isEmpty() ? null : info.boundary);
        helper.setPhotoSize(new MDPhotoEditHelper.PhotoSize(bitmap.getWidth(), bitmap.getHeight()));
        helper.init();
        MDPhotoEditHelper.MDImageMeta meta = !params.autoFit && params.editInfo != null ? params.editInfo : helper.createImageMeta();
        params.editInfo = meta;
        view.setImageBitmap(bitmap);
        view.setScaleType(ImageView.ScaleType.MATRIX);
        view.setImageMatrix(helper.getMatrix(meta));
    }

    protected MDPhotoEditHelper createPhotoEditHelper(PCUView.ViewParams current) {
        return new MDPhotoFitHelper();
    }

    protected LinearLayout.LayoutParams getLPForAddImageText() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public void setAddImageEnabled(boolean enabled) {
        addImageLayout.setVisibility(enabled ? VISIBLE : GONE);
    }

    public void setPhotoChangedListener(PhotoChangedListener listener) {
        photoChangedListener = listener;
    }

    /**
     * When a drag of the photo ends, its placement moves by the drag and the changed listener
     * hears of it with the slot's helper.
     */
    private boolean onImageTouch(View v, MotionEvent event) {
        float[] now = new float[9];
        imageTouchView.getImageMatrix().getValues(now);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            System.arraycopy(now, 0, dragStart, 0, 9);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && photoChangedListener != null
                && viewParams != null && viewParams.editInfo != null) {
            float dx = now[Matrix.MTRANS_X] - dragStart[Matrix.MTRANS_X];
            float dy = now[Matrix.MTRANS_Y] - dragStart[Matrix.MTRANS_Y];
            if (dx != 0 || dy != 0) {
                viewParams.editInfo.originX += dx;
                viewParams.editInfo.originY += dy;
                viewParams.editInfo.rect.offset(dx, dy);
                viewParams.autoFit = false;
                photoChangedListener.onPhotoChanged(this, photoEditHelper);
            }
        }
        return false;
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
     * The photo, of that original size ("WxH"), has fewer pixels than the slot needs to print
     * well; the caller hands in the photo's cart item and placement, which the check does not need.
     */
    public boolean isLowQuality(String originalSize, MDCart.MDCartItem item, MDPhotoEditHelper.MDImageMeta meta) {
        String[] size = originalSize.split("x");
        int width = Integer.parseInt(size[0]);
        return width > 0 && (width < viewParams.needWidth || Integer.parseInt(size[1]) < viewParams.needHeight);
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
