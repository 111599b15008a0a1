package com.alnoro.wrenda.commonlibrary.tools.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.NumberPicker;

import java.lang.reflect.Field;

/**
 * Small view helpers.
 */
public class ViewUtils {

    /**
     * Colours the lines around a NumberPicker's selection in the theme's accent colour.
     */
    public static void setDividerColor(NumberPicker picker, Context context) {
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        int color = a.getColor(0, Color.DKGRAY);
        a.recycle();
        try {
            Field divider = NumberPicker.class.getDeclaredField("mSelectionDivider");
            divider.setAccessible(true);
            divider.set(picker, new ColorDrawable(color));
            picker.invalidate();
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
    }

    /**
     * "#RRGGBB", "#AARRGGBB", or either without "#"; black for null or anything else.
     */
    public static int colorWithHexString(String hexString) {
        if (hexString == null) {
            return Color.BLACK;
        }
        String hex = hexString.trim();
        try {
            return Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
        } catch (IllegalArgumentException e) {
            return Color.BLACK;
        }
    }

    /**
     * The view as it is drawn now, at its own size; null while it has no size.
     */
    public static Bitmap getSnapshotOfView(View view) {
        if (view == null || view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
