/*
 * Passes dip-to-pixel conversion and soft-keyboard hiding straight through to DeviceUtils, adding
 * no logic of its own.
 */
package com.alnoro.wrenda.commonlibrary.tools.ui;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtils;

/**
 * Dips to pixels and hiding the keyboard, by DeviceUtils.
 */
public class DensityUtils {

    public static int dp2px(float dp) {
        return DeviceUtils.dp2px(dp);
    }

    public static void hideSoftKeyboard(Activity activity) {
        DeviceUtils.hideSoftKeyboard(activity);
    }

    public static void hideSoftKeyboard(Context context, View windowToken) {
        DeviceUtils.hideSoftKeyboard(context, windowToken);
    }
}
