package com.alnoro.wrenda.commonlibrary.tools;

import android.content.Context;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtils;
import com.alnoro.wrenda.commonlibrary.tools.ui.ViewUtils;

/**
 * Colours from hex strings and the screen's width, by ViewUtils and DeviceUtils.
 */
public class DisplayUtils {

    public static int colorWithHexString(String hexString) {
        return ViewUtils.colorWithHexString(hexString);
    }

    public static int getScreenWidth(Context context) {
        return DeviceUtils.getScreenWidth(context);
    }
}
