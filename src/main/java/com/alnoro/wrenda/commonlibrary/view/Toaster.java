package com.alnoro.wrenda.commonlibrary.view;

import android.content.Context;
import android.widget.Toast;

/**
 * A short message at the bottom of the screen.
 */
public class Toaster {

    private final Toast toast;

    private Toaster(Toast toast) {
        this.toast = toast;
    }

    /** duration: 0 short, 1 long (as Toast's). */
    public static Toaster makeText(Context context, String text, int duration) {
        return new Toaster(Toast.makeText(context, text, duration));
    }

    public void show() {
        toast.show();
    }
}
