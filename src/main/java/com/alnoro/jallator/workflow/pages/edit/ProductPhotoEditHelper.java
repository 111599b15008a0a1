/*
 * Fits a product photo into a cropping frame and picks how it is scaled and aligned from the
 * product type. The constructor derives the size of the image box that surrounds the crop frame,
 * stores its inputs and calls initialize(). createImageMeta() builds the first placement from
 * getScaleMode() and verticalAlignment(), and adjustImageMeta() later corrects a T-shirt placement
 * with calcScale() and clampIntoBounds(). Other products fall back to the parent's adjustment.
 * Scale mode and alignment both read productType and the inherited imageSize, so they change as
 * soon as either changes.
 */
package com.alnoro.jallator.workflow.pages.edit;

import android.graphics.Matrix;
import android.graphics.RectF;

import com.alnoro.jallator.AppConfig;
import com.zalrolix.screens.mydeals.upsell.ProductType;

public class ProductPhotoEditHelper extends PhotoEditHelper {

    private ProductType productType;

    public ProductPhotoEditHelper() {
    }

    /**
     * The wrapper keeps the image's aspect ratio and matches the crop frame on one side. With a
     * crop frame of 400x200 (ratio 2) and a real size of 1000x1000 (ratio 1), the first branch is
     * taken and the wrapper is 400 by 400*1000/1000 = 400, which covers the whole frame.
     */
    public ProductPhotoEditHelper(String photo, ImageSize realSize, ImageSize croppingRectSize, RectF croppingRect, PhotoEditHelper.PhotoEditParams editParams) {
        ImageSize croppingRectWrapperSize;
        if (croppingRectSize.width / croppingRectSize.height > realSize.width / realSize.height) {
            croppingRectWrapperSize = new ImageSize(croppingRectSize.width, croppingRectSize.width * realSize.height / realSize.width);
        } else {
            croppingRectWrapperSize = new ImageSize(croppingRectSize.height * realSize.width / realSize.height, croppingRectSize.height);
        }

        setCroppingRectWrapperSize(croppingRectWrapperSize);
        setCroppingRect(croppingRect);
        setRealSize(realSize);
        setPhoto(photo);
        setEditParams(editParams);
        initialize();
    }

    /**
     * Set before initialize() for the product's scale mode and alignment to apply from the start.
     */
    public void setProductType(ProductType productType) {
        this.productType = productType;
    }

    @Override
    public ImageMeta createImageMeta() {
        RectF croppingRect = getCroppingRect();
        RectF imageViewRect = new RectF(0, 0, imageSize.getWidth(), imageSize.getHeight());

        ImageMeta imageMeta = new ImageMeta();
        // The display rect comes from calcProperRect with this class's scale mode and alignment,
        // so the product rules apply from the first frame. The starting scale is the displayed
        // width over the image width, and rotation, flip and tilt always start neutral.
        imageMeta.displayRect = calcProperRect(croppingRect, imageViewRect, getScaleMode(), verticalAlignment());
        imageMeta.x = imageMeta.displayRect.left;
        imageMeta.y = imageMeta.displayRect.top;
        imageMeta.scale = imageMeta.displayRect.width() / imageSize.getWidth();
        imageMeta.rotation = 0;
        imageMeta.flipped = false;
        imageMeta.mode = ImageMeta.DEFAULT_MODE;
        imageMeta.tilt = 0;

        return imageMeta;
    }

    /**
     * VCenter is chosen for a T-shirt when AppConfig.isUS() is true, or for a photo bundle whose
     * bitmap is nearly square. Every other case, including a null productType, aligns to the top.
     */
    protected PhotoEditHelper.VerticalAlignment verticalAlignment() {
        boolean isTshirtInUsa = productType == ProductType.TSHIRT && AppConfig.isUS();
        boolean shouldCenterSquarish = productType == ProductType.PHOTOBUNDLE && isAlmostSquareBitmap(imageSize.getWidth(), imageSize.getHeight());

        return !isTshirtInUsa && !shouldCenterSquarish ? PhotoEditHelper.VerticalAlignment.VTop : PhotoEditHelper.VerticalAlignment.VCenter;
    }

    @Override
    protected PhotoEditHelper.ScaleMode getScaleMode() {
        // T-shirts always get Fit. Nearly square photo-bundle images also get Fit. Everything else
        // fills the frame.
        if (productType == ProductType.TSHIRT) {
            return PhotoEditHelper.ScaleMode.Fit;
        }
        else if (productType == ProductType.PHOTOBUNDLE && isAlmostSquareBitmap(imageSize.getWidth(), imageSize.getHeight())) {
            return PhotoEditHelper.ScaleMode.Fit;
        }
        else {
            return PhotoEditHelper.ScaleMode.Fill;
        }
    }

    @Override
    public void adjustImageMeta() {

        if (productType == ProductType.TSHIRT) {
            RectF croppingRect = getCroppingRect();
            RectF imageRect = new RectF(0, 0, imageSize.getWidth(), imageSize.getHeight());
            // The image rect is mapped through the current meta's matrix, so the checks below
            // compare the on-screen image with the crop frame.
            Matrix imageToView = getImageMatrix(imageMeta);
            imageToView.mapRect(imageRect);
            float scale = 1.0f;

            // The branch is taken when the image sits inside the frame with more than 1px to spare
            // on both sides. The 1px margin keeps rounding noise from re-fitting an image that
            // already fits.
            if (getScaleMode() == PhotoEditHelper.ScaleMode.Fit && croppingRect.width() > imageRect.width() + 1 && croppingRect.height() > imageRect.height() + 1) {
                RectF properRect = calcProperRect(croppingRect, imageRect, getScaleMode(), AppConfig.isUS() ? PhotoEditHelper.VerticalAlignment.VCenter : PhotoEditHelper.VerticalAlignment.VTop);
                scale = calcScale(imageRect, properRect);
                imageRect = properRect;
            }
            else {
                // The scale is only ever raised, never lowered, so an image larger than the frame
                // keeps its size and is only moved back inside it.
                float fitScale = calcScale(imageRect, croppingRect);
                if (fitScale > 1.0f) {
                    scale = fitScale;
                }
                scaleRect(imageRect, scale);
                clampIntoBounds(imageRect, croppingRect);
            }

            // The stored x and y is the corner where the image origin lands after rotation. At 0
            // it is top-left, at π/2 top-right, at π bottom-right and at 3π/2 bottom-left. Any
            // other angle leaves the meta unchanged.
            if (almostEquals(imageMeta.rotation, 0)) {
                imageMeta.x = imageRect.left;
                imageMeta.y = imageRect.top;
                imageMeta.scale *= scale;
            }
            else if (almostEquals(imageMeta.rotation, (float) (Math.PI / 2.0d))) {
                imageMeta.x = imageRect.left + imageRect.width();
                imageMeta.y = imageRect.top;
                imageMeta.scale *= scale;
            }
            else if (almostEquals(imageMeta.rotation, (float) (Math.PI))) {
                imageMeta.x = imageRect.left + imageRect.width();
                imageMeta.y = imageRect.top + imageRect.height();
                imageMeta.scale *= scale;
            }
            else if (almostEquals(imageMeta.rotation, (float) (Math.PI * 1.5d))) {
                imageMeta.x = imageRect.left;
                imageMeta.y = imageRect.top + imageRect.height();
                imageMeta.scale *= scale;
            }

        }
        else {
            super.adjustImageMeta();
        }
    }

    @Override
    protected float calcScale(RectF imageRect, RectF croppingRect) {
        float imageAR = imageRect.width() / imageRect.height();
        float cropARd = croppingRect.width() / croppingRect.height();

        // Fill picks the larger ratio so the image covers the frame, and Fit picks the smaller
        // ratio so it fits inside. For a 100x50 image in a 300x300 frame, Fill returns 300/50 = 6,
        // giving 600x300. Fit returns 300/100 = 3, giving 300x150.
        if (getScaleMode() == PhotoEditHelper.ScaleMode.Fill) {
            if (imageAR < cropARd) {
                return croppingRect.width() / imageRect.width();
            }
            else {
                return croppingRect.height() / imageRect.height();
            }
        }
        else {
            if (imageAR > cropARd) {
                return croppingRect.width() / imageRect.width();
            }
            else {
                return croppingRect.height() / imageRect.height();
            }
        }
    }

    protected void clampIntoBounds(RectF movingRect, RectF staticRect) {

        // Each axis is handled on its own. A smaller rect is centred. A larger rect is moved only
        // if it leaves a gap. For a frame spanning 0..100 and a rect spanning 20..220, the left
        // edge is inside the frame, so the rect shifts by -20 to 0..200.
        if (movingRect.width() < staticRect.width()) {
            float shift = (staticRect.width() - movingRect.width()) / 2;
            movingRect.offset(staticRect.left - movingRect.left + shift, 0);
        } else {
            if (movingRect.right < staticRect.right) {
                movingRect.offset(staticRect.right - movingRect.right, 0);
            } else if (movingRect.left > staticRect.left) {
                movingRect.offset(staticRect.left - movingRect.left, 0);
            }
        }

        if (movingRect.height() < staticRect.height()) {
            float shift = (staticRect.height() - movingRect.height()) / 2;
            movingRect.offset(0, staticRect.top - movingRect.top + shift);
        }
        else {
            if (movingRect.bottom < staticRect.bottom) {
                movingRect.offset(0, staticRect.bottom - movingRect.bottom);
            } else if (movingRect.top > staticRect.top) {
                movingRect.offset(0, staticRect.top - movingRect.top);
            }
        }
    }
}
