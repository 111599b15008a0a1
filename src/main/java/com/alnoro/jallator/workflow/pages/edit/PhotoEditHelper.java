package com.alnoro.jallator.workflow.pages.edit;

/**
 * Photo editing for print products.
 */
public class PhotoEditHelper {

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
