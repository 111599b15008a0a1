package com.alnoro.wrenda.commonlibrary.tools.bitmap;

/**
 * Bitmap size arithmetic.
 */
public class BitmapUtils {

    /**
     * The scale that fits an image of srcWidth x srcHeight inside dstWidth x dstHeight, keeping its
     * ratio: the smaller of the two side ratios.
     */
    public static float getScaleForFitCenter(int dstWidth, int dstHeight, int srcWidth, int srcHeight) {
        if (srcWidth <= 0 || srcHeight <= 0) {
            return 0;
        }
        return Math.min((float) dstWidth / srcWidth, (float) dstHeight / srcHeight);
    }
}
