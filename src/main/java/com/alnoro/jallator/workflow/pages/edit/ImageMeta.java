package com.alnoro.jallator.workflow.pages.edit;

import android.graphics.RectF;

/**
 * Where a photo lies in the edit area: its top-left corner lands on (x, y), it is scaled by scale
 * and turned by rotation (radians) about that point, and flipped across if flipped.
 */
public class ImageMeta {
    public static final int DEFAULT_MODE = 0;

    public RectF displayRect;
    public float x;
    public float y;
    public float scale = 1;
    public float rotation;
    public boolean flipped;
    public int mode = DEFAULT_MODE;
    public float tilt;
}
