package com.zalrolix.image.loader;

/**
 * {@link com.zalrolix.image.core.ImageSize} under the name that the photo picker imports.
 */
public class ImageSize extends com.zalrolix.image.core.ImageSize {

    public ImageSize(int width, int height) {
        super(width, height);
    }
}
