package com.zalrolix.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Puts a loaded image (or null, when a load is cleared) into its view as it is, without an
 * animation.
 */
public class BitmapDisplayer {

    public void display(Drawable image, ImageView view) {
        view.setImageDrawable(image);
    }
}
