package com.zalrolix.image;

/**
 * How far a decoded image is scaled down to its target size (the view's size or the size given).
 * Without one, images are only sampled down by powers of two, never below the target size.
 */
public enum ImageScaleType {
    /** Scaled down exactly until it fits inside the target size; never scaled up. */
    EXACTLY
}
