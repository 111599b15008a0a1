/*
 * Pads a bitmap with transparent margins, and builds an outlined, soft-shadowed cutout of a
 * bitmap's opaque area. Both padding methods draw the source once onto a new ARGB_8888 bitmap;
 * they differ only in whether the canvas is also stretched to a width/height ratio. The cutout
 * path runs from getSlazzerBitmap through a white alpha silhouette, an enlarged copy of it and
 * createShadow's blurred halo, then draws the source on top. getSlazzerBitmapAsync runs that path
 * in the background and hands both bitmaps back on the main thread.
 */
package com.zalrolix.slazzer;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.alnoro.wrenda.commonlibrary.data.ActivityNames;

public class BitmapBorderUtils {
    /**
     * 给指定的bitmap 添加透明的border，使得fit rate 符合参数，以及包含 border 的大小
     */
    public static Bitmap addTransparentBorderAndFitRate(Bitmap bitmap, float fitRate, int borderSize){
        if(bitmap == null){
            return null;
        }
        int widthContent = bitmap.getWidth();
        int heightContent = bitmap.getHeight();

        int border = borderSize<0?0:borderSize;
        float newWidth  = widthContent+border;
        float newHeight  = heightContent+border;

        // borderSize is the total extra pixels per axis, and the short side then grows to match
        // fitRate (width over height) with the source centred. Example: 100x50 with border 10
        // gives 110x60, whose ratio of 1.83 is above a fitRate of 1, so the height becomes 110 and
        // the source sits at (5, 30) on a 110x110 bitmap. The int casts below drop any fraction.
        if(newWidth/newHeight > fitRate){
            newHeight = newWidth/fitRate;
        }else{
            newWidth = newHeight * fitRate;
        }

        float bitmap_left = (newWidth-widthContent)/2.0f;
        float bitmap_top = (newHeight-heightContent)/2.0f;

        Bitmap output = Bitmap.createBitmap((int)newWidth, (int)newHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(bitmap, bitmap_left, bitmap_top, null);
        return output;
    }

    /**
     * Adds borderSize pixels to each axis, split evenly between the sides. For example, 100x50
     * with border 10 becomes 110x60 with the source at (5, 5), and an odd border leaves a
     * half-pixel offset.
     */
    public static Bitmap addTransparentBorderForImage(Bitmap bitmap, int borderSize){
        if(bitmap == null){
            return null;
        }
        int widthContent = bitmap.getWidth();
        int heightContent = bitmap.getHeight();

        int border = borderSize<0?0:borderSize;
        float newWidth  = widthContent+border;
        float newHeight  = heightContent+border;

        float bitmap_left = border/2.0f;
        float bitmap_top = border/2.0f;

        Bitmap output = Bitmap.createBitmap((int)newWidth, (int)newHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        canvas.drawBitmap(bitmap, bitmap_left, bitmap_top, null);
        return output;
    }

    public interface OnSlazzerCompleted {
        void onCompleted(Bitmap source, Bitmap result);
    }

    /**
     * The source bitmap is passed back unchanged beside the result, and no thread switch happens
     * when there is no callback.
     */
    public static void getSlazzerBitmapAsync(final Bitmap bitmap, final OnSlazzerCompleted onCompleted) {
        ActivityNames.getApplication().runInBackground(() -> {
            Bitmap result = getSlazzerBitmap(bitmap);
            if (onCompleted != null) {
                ActivityNames.getApplication().runOnMainThread(() -> {
                    onCompleted.onCompleted(bitmap, result);
                });
            }
        });
    }

    public static Bitmap getSlazzerBitmap(Bitmap bitmap) {
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        float min = Math.min(width, height);
        float roundSize = 0.08f;
        // The outline width is 4% of the shorter side, capped at 26 px: 400 px gives 16, and 1000
        // px would give 40, so 26 is used.
        int shadowSize = (int) Math.min(min * roundSize / 2f, 26f);
        Bitmap alphaMask = bitmap.extractAlpha();
        Bitmap slazzerMask = Bitmap.createBitmap((int) (width), (int) (height), Bitmap.Config.ARGB_8888);
        Canvas alphaCanvas = new Canvas(slazzerMask);
        Paint alphaPaint = new Paint();
        alphaPaint.setColor(Color.WHITE);
        // extractAlpha keeps only coverage, and drawing it with a white paint turns the opaque
        // area into a white silhouette.
        alphaCanvas.drawBitmap(alphaMask, 0, 0, alphaPaint);
        Bitmap slazzerMaskWithBorder = Bitmap.createBitmap((int) (width + shadowSize), (int) (height + shadowSize), Bitmap.Config.ARGB_8888);
        Canvas fakeBorderCanvas = new Canvas(slazzerMaskWithBorder);
        // smear the white mask along all four edges to build an outline around the content
        for (int j = 0; j <= shadowSize; j++) {
            fakeBorderCanvas.drawBitmap(slazzerMask, j, 0, null);
        }
        for (int j = 0; j <= shadowSize; j++) {
            fakeBorderCanvas.drawBitmap(slazzerMask, 0, j, null);
        }
        for (int j = 0; j <= shadowSize; j++) {
            fakeBorderCanvas.drawBitmap(slazzerMask, shadowSize, j, null);
        }
        for (int j = 0; j <= shadowSize; j++) {
            fakeBorderCanvas.drawBitmap(slazzerMask, j, shadowSize, null);
        }

        Bitmap shadow = createShadow(slazzerMaskWithBorder);
        Bitmap shadowBitmap = Bitmap.createBitmap(shadow.getWidth(), shadow.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas shadowCanvas = new Canvas(shadowBitmap);
        shadowCanvas.drawBitmap(shadow, 0, 0, null);
        // Centres the source over the shadow bitmap, whose size includes the blur margin around
        // the enlarged mask.
        shadowCanvas.drawBitmap(bitmap, (shadow.getWidth() - width) / 2f, (shadow.getHeight() - height) / 2f, null);
        return shadowBitmap;
    }

    private static Bitmap createShadow(Bitmap original) {
        // Blurs the outside of the mask's alpha into a halo. extractAlpha reports in inset where
        // its larger result starts relative to the input, so drawing at -inset puts the mask back
        // over its own halo. The copy is mutable so the Canvas can draw on it.
        int shadowBlurRadius = 8;
        int shadowAlpha = 50;

        Paint shadowPaint = new Paint();
        shadowPaint.setAlpha(shadowAlpha);
        shadowPaint.setAntiAlias(true);
        shadowPaint.setColor(Color.GRAY);
        shadowPaint.setMaskFilter(new BlurMaskFilter(shadowBlurRadius, BlurMaskFilter.Blur.OUTER));

        int inset[] = new int[2];
        Bitmap shadow = original.extractAlpha(shadowPaint, inset).copy(Bitmap.Config.ARGB_8888, true);
        Canvas shadowCanvas = new Canvas(shadow);

        shadowCanvas.drawBitmap(original, -inset[0], -inset[1], null);
        return shadow;
    }
}
