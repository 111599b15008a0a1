package com.alnoro.jallator.workflow.pages.edit;

import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Photo editing for print products: places a photo (its real size in pixels) in the cropping box
 * and keeps it covering the box after a gesture. A subclass picks the scale mode and alignment.
 */
public class PhotoEditHelper {

    /** Fill covers the cropping box (cropping the photo); Fit shows the whole photo inside it. */
    public enum ScaleMode {
        Fill, Fit
    }

    /** Where a photo that does not reach both edges sits vertically. */
    public enum VerticalAlignment {
        VTop, VCenter
    }

    private static final float EPSILON = 0.0001f;
    /** Sides within 5% of each other count as square. */
    private static final float SQUARE_TOLERANCE = 0.05f;

    protected ImageSize imageSize;
    protected ImageMeta imageMeta;
    private ImageSize croppingRectWrapperSize;
    private RectF croppingRect;
    private ImageSize realSize;
    private String photo;
    private PhotoEditParams editParams;

    public void setCroppingRectWrapperSize(ImageSize croppingRectWrapperSize) {
        this.croppingRectWrapperSize = croppingRectWrapperSize;
    }

    public void setCroppingRect(RectF croppingRect) {
        this.croppingRect = croppingRect;
    }

    public RectF getCroppingRect() {
        return croppingRect;
    }

    public void setRealSize(ImageSize realSize) {
        this.realSize = realSize;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setEditParams(PhotoEditParams editParams) {
        this.editParams = editParams;
    }

    /**
     * Takes the image size from the photo's real size and places the photo (createImageMeta).
     * Call it after the sizes and the cropping box are set.
     */
    public void initialize() {
        imageSize = realSize;
        imageMeta = createImageMeta();
    }

    /**
     * The first placement: the photo in the cropping box by the scale mode, centred.
     */
    public ImageMeta createImageMeta() {
        RectF image = new RectF(0, 0, imageSize.getWidth(), imageSize.getHeight());
        ImageMeta meta = new ImageMeta();
        meta.displayRect = calcProperRect(getCroppingRect(), image, getScaleMode(), VerticalAlignment.VCenter);
        meta.x = meta.displayRect.left;
        meta.y = meta.displayRect.top;
        meta.scale = meta.displayRect.width() / imageSize.getWidth();
        return meta;
    }

    /**
     * After a gesture: the photo, turned or not, is scaled up (never down) about the box's centre
     * until it could cover the cropping box again, then moved so that no corner of the box is left
     * outside it. Both are worked out with the box seen in the photo's own pixels.
     */
    public void adjustImageMeta() {
        RectF box = getCroppingRect();
        RectF r = boxInPhoto(box);
        float scale = Math.max(1, Math.max(r.width() / imageSize.getWidth(), r.height() / imageSize.getHeight()));
        imageMeta.x = box.centerX() + (imageMeta.x - box.centerX()) * scale;
        imageMeta.y = box.centerY() + (imageMeta.y - box.centerY()) * scale;
        imageMeta.scale *= scale;

        r = boxInPhoto(box);
        float dx = r.left < 0 ? r.left : Math.max(0, r.right - imageSize.getWidth());
        float dy = r.top < 0 ? r.top : Math.max(0, r.bottom - imageSize.getHeight());
        float[] move = {0, 0, dx, dy};
        getImageMatrix(imageMeta).mapPoints(move);
        imageMeta.x += move[2] - move[0];
        imageMeta.y += move[3] - move[1];
    }

    /**
     * The bounds, in the photo's own pixels, of the box's four corners.
     */
    private RectF boxInPhoto(RectF box) {
        float[] corners = {box.left, box.top, box.right, box.top, box.right, box.bottom, box.left, box.bottom};
        Matrix inverse = new Matrix();
        getImageMatrix(imageMeta).invert(inverse);
        inverse.mapPoints(corners);
        RectF r = new RectF(corners[0], corners[1], corners[0], corners[1]);
        for (int i = 2; i < corners.length; i += 2) {
            r.union(corners[i], corners[i + 1]);
        }
        return r;
    }

    /**
     * Where the photo lies now; gestures change it in place.
     */
    public ImageMeta getImageMeta() {
        return imageMeta;
    }

    protected ScaleMode getScaleMode() {
        return ScaleMode.Fill;
    }

    /**
     * The scale that takes the image rect to the cropping box: to cover it (Fill) or to fit inside
     * it (Fit).
     */
    protected float calcScale(RectF imageRect, RectF croppingRect) {
        float widthScale = croppingRect.width() / imageRect.width();
        float heightScale = croppingRect.height() / imageRect.height();
        return getScaleMode() == ScaleMode.Fill ? Math.max(widthScale, heightScale) : Math.min(widthScale, heightScale);
    }

    /**
     * The rect that an image of the image rect's ratio takes in the container: covering it (Fill)
     * or inside it (Fit), centred across and aligned top or centre vertically.
     */
    public RectF calcProperRect(RectF container, RectF image, ScaleMode scaleMode, VerticalAlignment alignment) {
        return properRect(container, image, scaleMode == ScaleMode.Fill, alignment == VerticalAlignment.VCenter);
    }

    /**
     * calcProperRect's geometry, shared with the MyDeals photo edit helper.
     */
    public static RectF properRect(RectF container, RectF image, boolean fill, boolean centerVertically) {
        float widthScale = container.width() / image.width();
        float heightScale = container.height() / image.height();
        float scale = fill ? Math.max(widthScale, heightScale) : Math.min(widthScale, heightScale);
        float width = image.width() * scale;
        float height = image.height() * scale;
        float left = container.left + (container.width() - width) / 2;
        float top = centerVertically ? container.top + (container.height() - height) / 2 : container.top;
        return new RectF(left, top, left + width, top + height);
    }

    /**
     * Scales the rect up by the scale (never down), then moves it so that it leaves no gap in the
     * box. Returns the scale taken, 1 when none. Shared with the MyDeals photo edit helper.
     */
    public static float coverBox(RectF r, RectF box, float scale) {
        if (scale > 1) {
            scaleRect(r, scale);
        } else {
            scale = 1;
        }
        if (r.left > box.left) {
            r.offset(box.left - r.left, 0);
        } else if (r.right < box.right) {
            r.offset(box.right - r.right, 0);
        }
        if (r.top > box.top) {
            r.offset(0, box.top - r.top);
        } else if (r.bottom < box.bottom) {
            r.offset(0, box.bottom - r.bottom);
        }
        return scale;
    }

    /**
     * The matrix that maps the photo's own pixels into the edit area for that meta.
     */
    public Matrix getImageMatrix(ImageMeta meta) {
        Matrix matrix = new Matrix();
        if (meta.flipped) {
            matrix.postScale(-1, 1, imageSize.getWidth() / 2, 0);
        }
        matrix.postScale(meta.scale, meta.scale);
        matrix.postRotate((float) Math.toDegrees(meta.rotation));
        matrix.postTranslate(meta.x, meta.y);
        return matrix;
    }

    /**
     * Scales the rect about its centre.
     */
    public static void scaleRect(RectF rect, float scale) {
        float centerX = rect.centerX();
        float centerY = rect.centerY();
        float halfWidth = rect.width() * scale / 2;
        float halfHeight = rect.height() * scale / 2;
        rect.set(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight);
    }

    protected boolean almostEquals(float a, float b) {
        return Math.abs(a - b) < EPSILON;
    }

    public static boolean isAlmostSquareBitmap(float width, float height) {
        return Math.abs(width - height) <= SQUARE_TOLERANCE * Math.max(width, height);
    }

    /**
     * What a product's default edit is worked out from: the photo's size in pixels.
     */
    public static class PhotoEditParams {
        public final float width;
        public final float height;

        public PhotoEditParams(float width, float height) {
            this.width = width;
            this.height = height;
        }
    }
}
