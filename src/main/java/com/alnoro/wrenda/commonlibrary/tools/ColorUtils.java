package com.alnoro.wrenda.commonlibrary.tools;

import com.alnoro.wrenda.commonlibrary.tools.ui.ViewUtils;

/**
 * Colours from hex strings, read as ViewUtils reads them.
 */
public class ColorUtils {

    public static int colorWithHexString(String hexString) {
        return ViewUtils.colorWithHexString(hexString);
    }
}
