package com.alnoro.jallator.workflow.pages.edit;

/**
 * A width and height, in pixels or view units.
 */
public class ImageSize {
    public float width;
    public float height;

    public ImageSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }
}
