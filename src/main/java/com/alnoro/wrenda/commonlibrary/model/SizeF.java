package com.alnoro.wrenda.commonlibrary.model;

import java.io.Serializable;

/**
 * A width and a height in floats (pixels, or any unit the caller keeps to).
 */
public class SizeF implements Serializable {
    public float width;
    public float height;

    public SizeF(float width, float height) {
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
