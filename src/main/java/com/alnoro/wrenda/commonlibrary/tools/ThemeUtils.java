package com.alnoro.wrenda.commonlibrary.tools;

import android.content.Context;
import android.util.TypedValue;

/**
 * Reads values of the current theme.
 */
public class ThemeUtils {

    /**
     * The colour the context's theme gives the attribute, or 0 if the theme does not set it.
     */
    public static int getAttributeColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true)) {
            return 0;
        }
        return value.resourceId != 0 ? context.getResources().getColor(value.resourceId) : value.data;
    }
}
