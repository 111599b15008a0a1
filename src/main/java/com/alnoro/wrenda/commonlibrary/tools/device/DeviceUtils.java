package com.alnoro.wrenda.commonlibrary.tools.device;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Facts about the device and its screen, and the soft keyboard.
 */
public class DeviceUtils {

    /**
     * Devices whose app memory class is below this many megabytes count as poor.
     */
    private static final int POOR_DEVICE_MEMORY_CLASS_MB = 128;

    public static boolean isLowMemory(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        activityManager(context).getMemoryInfo(info);
        return info.lowMemory;
    }

    /**
     * A low-RAM device, or one that gives an app little memory.
     */
    public static boolean isPoorDevice(Context context) {
        ActivityManager manager = activityManager(context);
        return manager.isLowRamDevice() || manager.getMemoryClass() < POOR_DEVICE_MEMORY_CLASS_MB;
    }

    public static void hideStatusBar(Context activity) {
        if (activity instanceof Activity) {
            ((Activity) activity).getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public static void setWindowStatusBarColor(Activity activity, int color) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * E.g. "Android 14 (API 34)".
     */
    public static String getReadableOsInfo() {
        return "Android " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")";
    }

    public static int dp2px(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                Resources.getSystem().getDisplayMetrics()));
    }

    public static int sp2px(float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                Resources.getSystem().getDisplayMetrics()));
    }

    /**
     * Height of the status bar in pixels, 0 where the system has none.
     */
    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id == 0 ? 0 : context.getResources().getDimensionPixelSize(id);
    }

    public static boolean isScreenLandScape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The display's width in pixels, for callers without a context.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static android.util.Size getScreenSize(Context context) {
        return new android.util.Size(context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels);
    }

    public static void hideSoftKeyboard(Context context, View windowToken) {
        if (windowToken != null) {
            inputMethodManager(context).hideSoftInputFromWindow(windowToken.getWindowToken(), 0);
        }
    }

    public static void hideSoftKeyboard(Activity activity) {
        hideSoftKeyboard(activity, activity.getCurrentFocus());
    }

    /**
     * Touching v, or any of its views that is not a text field, hides the keyboard.
     */
    public static void autoHideSoftKeyboardTouchOutSide(final Activity activity, View v) {
        if (v instanceof EditText) {
            return;
        }
        v.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                hideSoftKeyboard(activity);
                return false;
            }
        });
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                autoHideSoftKeyboardTouchOutSide(activity, group.getChildAt(i));
            }
        }
    }

    private static ActivityManager activityManager(Context context) {
        return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }

    private static InputMethodManager inputMethodManager(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }
}
