package com.alnoro.wrenda.commonlibrary.tools;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

import com.alnoro.wrenda.commonlibrary.model.DeviceType;
import com.alnoro.wrenda.commonlibrary.model.SizeF;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtils;
import com.alnoro.wrenda.commonlibrary.tools.json.JsonUtils;

import org.json.JSONObject;

/**
 * Tells the screen shape from the display's size.
 */
public class DeviceTypeUtils {

    /**
     * Tablets by smallest width (600dp), phones by the ratio of the long to the short side:
     * 1.9 or more is tall, 1.6 or less is short, anything between is the standard phone.
     */
    public static DeviceType checkDeviceType(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        float shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        if (shortSide / metrics.density >= 600) {
            return DeviceType.PAD_3x4;
        }
        float ratio = longSide / shortSide;
        if (ratio >= 1.9f) {
            return DeviceType.PHONE_1x2;
        }
        if (ratio <= 1.6f) {
            return DeviceType.PHONE_3_5;
        }
        return DeviceType.DEFAULT;
    }

    public static boolean optBoolean(JSONObject jsonObject, String name, boolean defaultValue) {
        return JsonUtils.optBoolean(jsonObject, name, defaultValue);
    }

    /**
     * The whole display in pixels, system bars included.
     */
    public static SizeF getRealScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return new SizeF(metrics.widthPixels, metrics.heightPixels);
    }

    public static void hideSoftKeyboard(Activity activity, View windowToken) {
        DeviceUtils.hideSoftKeyboard(activity, windowToken);
    }

    public static int getScreenWidth(Context context) {
        return DeviceUtils.getScreenWidth(context);
    }

    /**
     * Dips to pixels, as DeviceUtils gives them.
     */
    public static int dipToPixels(Context context, float dips) {
        return DeviceUtils.dp2px(dips);
    }
}
