package com.zalrolix.screens.mydeals;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.alnoro.jallator.workflow.pages.edit.ImageMeta;
import com.alnoro.jallator.workflow.pages.edit.PhotoEditHelper;
import com.alnoro.wrenda.commonlibrary.model.SizeF;

/**
 * Places a photo in the area it is shown in: the view (in the photo's pixels), the showing rect
 * inside it, and the image meta (origin, scale, rotation, flip) that maps the photo onto the view.
 * A subclass picks the fit mode and may refine the placement.
 */
public class MDPhotoEditHelper {

    /** Fill covers the showing rect (cropping the photo); Fit shows the whole photo inside it. */
    public enum FitMode {
        Fill, Fit
    }

    /** Where a photo that does not reach both edges sits vertically. */
    public enum VerticalAlign {
        VTop, VCenter
    }

    /**
     * Where the photo lies on the view: the top-left corner of the photo lands on (originX,
     * originY), the photo is scaled by scale and turned by rotation (radians) about that point.
     */
    public static class MDImageMeta {
        public static final int DEFAULT_END_TYPE = 0;

        public RectF rect;
        public float originX;
        public float originY;
        public float scale = 1;
        public float rotation;
        public float angle;
        public boolean flipped;
        public int endType = DEFAULT_END_TYPE;
    }

    /** A photo's size in pixels. */
    public static class PhotoSize extends com.zalrolix.image.core.ImageSize {

        public PhotoSize(int width, int height) {
            super(width, height);
        }
    }

    private static final float EPSILON = 0.0001f;

    protected SizeF imageSize;
    protected MDImageMeta imageMeta;
    private SizeF viewSize;
    private RectF showingRect;
    private SizeF showingSize;
    private RectF cropRect;
    private String filePath;
    private PhotoSize photoSize;

    public void setViewSize(SizeF viewSize) {
        this.viewSize = viewSize;
    }

    public void setShowingRect(RectF showingRect) {
        this.showingRect = showingRect;
    }

    /**
     * The showing rect; without one, the whole view.
     */
    public RectF getShowingRect() {
        if (showingRect == null && viewSize != null) {
            return new RectF(0, 0, viewSize.width, viewSize.height);
        }
        return showingRect;
    }

    public void setShowingSize(SizeF showingSize) {
        this.showingSize = showingSize;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setPhotoSize(PhotoSize photoSize) {
        this.photoSize = photoSize;
    }

    public void setCropRect(RectF cropRect) {
        this.cropRect = cropRect;
    }

    public void setImageSize(SizeF imageSize) {
        this.imageSize = imageSize;
    }

    /**
     * The showing size, given as "WxH".
     */
    public void setSizeLabel(String sizeLabel) {
        String[] size = sizeLabel.split("x");
        setShowingSize(new SizeF(Float.parseFloat(size[0]), Float.parseFloat(size[1])));
    }

    /**
     * Takes the image size from the photo size and places the photo (createImageMeta). Call it
     * after the sizes and rects are set.
     */
    public void init() {
        calculateFit();
        refresh();
    }

    /**
     * The photo is placed by its own pixels: the image size is the photo size; without one, the
     * image size set, else the view's.
     */
    public void calculateFit() {
        if (photoSize != null) {
            imageSize = new SizeF(photoSize.getWidth(), photoSize.getHeight());
        } else if (imageSize == null && viewSize != null) {
            imageSize = new SizeF(viewSize.width, viewSize.height);
        }
    }

    /**
     * The photo shows in the crop rect; an empty or no crop rect is the whole view.
     */
    public void updateMask() {
        setShowingRect(cropRect == null || cropRect.isEmpty() ? null : cropRect);
    }

    /**
     * Places the photo anew (createImageMeta).
     */
    public void refresh() {
        imageMeta = createImageMeta();
    }

    /**
     * The first placement: the photo in the showing rect by the fit mode, centred.
     */
    public MDImageMeta createImageMeta() {
        RectF r = getShowingRect();
        RectF image = new RectF(0, 0, imageSize.getWidth(), imageSize.getHeight());
        MDImageMeta meta = new MDImageMeta();
        meta.rect = calcProperRect(r, image, getFitMode(), VerticalAlign.VCenter);
        meta.originX = meta.rect.left;
        meta.originY = meta.rect.top;
        meta.scale = meta.rect.width() / imageSize.getWidth();
        return meta;
    }

    /**
     * After a gesture: the photo is scaled up (never down) until it covers the showing rect again,
     * then moved so that no gap is left; the origin follows the photo.
     */
    public void adjustImageMeta() {
        RectF s = getShowingRect();
        RectF r = new RectF(0, 0, imageSize.getWidth(), imageSize.getHeight());
        getMatrix(imageMeta).mapRect(r);
        RectF before = new RectF(r);

        float scale = PhotoEditHelper.coverBox(r, s, Math.max(s.width() / r.width(), s.height() / r.height()));

        imageMeta.originX = r.left + (imageMeta.originX - before.left) * scale;
        imageMeta.originY = r.top + (imageMeta.originY - before.top) * scale;
        imageMeta.scale *= scale;
    }

    /**
     * Where the photo lies now, after the user's gestures.
     */
    public MDImageMeta getEditResult() {
        return imageMeta;
    }

    /**
     * Where the photo editor left a photo, as the slot's placement.
     */
    public static MDImageMeta convertEditInfo(ImageMeta meta) {
        if (meta == null) {
            return null;
        }
        MDImageMeta result = new MDImageMeta();
        result.rect = meta.displayRect;
        result.originX = meta.x;
        result.originY = meta.y;
        result.scale = meta.scale;
        result.rotation = meta.rotation;
        result.flipped = meta.flipped;
        return result;
    }

    /**
     * A slot's placement of its photo, as the photo editor takes it.
     */
    public static ImageMeta convertEditInfo(MDImageMeta meta) {
        if (meta == null) {
            return null;
        }
        ImageMeta result = new ImageMeta();
        result.displayRect = meta.rect;
        result.x = meta.originX;
        result.y = meta.originY;
        result.scale = meta.scale;
        result.rotation = meta.rotation;
        result.flipped = meta.flipped;
        return result;
    }

    protected FitMode getFitMode() {
        return FitMode.Fill;
    }

    /**
     * The scale that takes r to s: to cover it (Fill) or to fit inside it (Fit).
     */
    protected float computeScale(RectF r, RectF s) {
        float widthScale = s.width() / r.width();
        float heightScale = s.height() / r.height();
        return getFitMode() == FitMode.Fill ? Math.max(widthScale, heightScale) : Math.min(widthScale, heightScale);
    }

    /**
     * The rect that an image of the image rect's ratio takes in the container: covering it (Fill)
     * or inside it (Fit), centred across and aligned top or centre vertically.
     */
    public RectF calcProperRect(RectF container, RectF image, FitMode fitMode, VerticalAlign align) {
        return PhotoEditHelper.properRect(container, image, fitMode == FitMode.Fill, align == VerticalAlign.VCenter);
    }

    /**
     * The matrix that maps the photo's own pixels onto the view for that meta.
     */
    public Matrix getMatrix(MDImageMeta meta) {
        Matrix matrix = new Matrix();
        if (meta.flipped) {
            matrix.postScale(-1, 1, imageSize.getWidth() / 2, 0);
        }
        matrix.postScale(meta.scale, meta.scale);
        matrix.postRotate((float) Math.toDegrees(meta.rotation));
        matrix.postTranslate(meta.originX, meta.originY);
        return matrix;
    }

    /**
     * Scales the rect about its centre.
     */
    protected void scaleRect(RectF rect, float scale) {
        PhotoEditHelper.scaleRect(rect, scale);
    }

    protected boolean nearlyEquals(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }

    protected boolean isAlmostSquareBitmap(float width, float height) {
        return PhotoEditHelper.isAlmostSquareBitmap(width, height);
    }

    protected boolean isSquareBitmap(int width, int height) {
        return width == height;
    }
}
