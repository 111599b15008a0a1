package com.alnoro.wrenda.commonlibrary.tools.graphics;

/**
 * The shape of an image by its sides, as layouts meant for a photo shape name it.
 */
public class ImageShapeUtils {

    /**
     * "square" for equal sides, "landscape" when wider than high, else "portrait".
     */
    public static String getImageShape(int width, int height) {
        if (width == height) {
            return "square";
        }
        return width > height ? "landscape" : "portrait";
    }
}
