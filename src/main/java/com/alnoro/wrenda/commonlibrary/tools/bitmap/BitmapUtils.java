package com.alnoro.wrenda.commonlibrary.tools.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap size arithmetic, and photo files read.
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

    /**
     * The image in the file; null for no path or a file that can't be read.
     */
    public static Bitmap decodeFile(String path) {
        if (path == null) {
            return null;
        }
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }
}
