package com.alnoro.wrenda.commonlibrary.tools;

import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtils;

/**
 * Sizes for callers without a context, from DeviceUtils.
 */
public class ScreenUtils {

    public static int dipToPixels(float dips) {
        return DeviceUtils.dp2px(dips);
    }

    public static int getScreenWidth() {
        return DeviceUtils.getScreenWidth(ActivityNames.getApplication());
    }
}
