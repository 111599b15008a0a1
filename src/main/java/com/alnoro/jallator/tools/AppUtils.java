package com.alnoro.jallator.tools;

import android.app.Activity;
import android.content.Context;
import android.text.Spanned;
import android.view.View;
import android.widget.NumberPicker;

import androidx.fragment.app.FragmentActivity;

import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;
import com.alnoro.wrenda.commonlibrary.tools.app.AppVersionUtils;
import com.alnoro.wrenda.commonlibrary.tools.app.ClickUtils;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtils;
import com.alnoro.wrenda.commonlibrary.tools.device.StorageUtils;
import com.alnoro.wrenda.commonlibrary.tools.install.AppInstallUtils;
import com.alnoro.wrenda.commonlibrary.tools.json.JsonUtils;
import com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtils;
import com.alnoro.wrenda.commonlibrary.tools.ui.EmojiUtils;
import com.alnoro.wrenda.commonlibrary.tools.ui.ViewUtils;

import java.io.File;

import org.json.JSONObject;

/**
 * Utils collection class for PurpleRain project only.
 */

@Deprecated
public class AppUtils {


    /**
     * Holds static helpers only and is never instantiated.
     */
    private AppUtils() {

    }


    private final static String logTag = AppUtils.class.getSimpleName();

    /**
     * Process-wide caches, filled from the preference store on first use.
     */
    private static String browserAcceptHeader;
    private static String browserUserAgent;

    public static String getBrowserInfoAcceptHeader() {
        // Global cache
        if (browserAcceptHeader == null || browserAcceptHeader.isEmpty()) {
            // A null or empty cache is reread on every call, so it stays null until "acceptHeader"
            // is stored. Once non-empty, the value is kept for the life of the process, and later
            // changes to the preference are not seen.
            browserAcceptHeader = PreferenceStore.instance().getString("acceptHeader", null);
        }

        return browserAcceptHeader;
    }

    public static String getBrowserInfoUserAgent() {
        // Global cache
        if (browserUserAgent == null || browserUserAgent.isEmpty()) {
            // Same caching rule as the accept header, read from "userAgent".
            browserUserAgent = PreferenceStore.instance().getString("userAgent", null);
        }

        return browserUserAgent;
    }

    /**
     * Check if external storage is removable (like an SD card) or not, but since commonlibrary
     */
    public static boolean isExternalStorageRemovable() {
        // Like most methods in this class, a direct pass-through to commonlibrary with no checks
        // added.
        return StorageUtils.isExternalStorageRemovable();
    }

    /**
     * Get the external app cache directory, but since commonlibrary
     */
    public static File getExternalCacheDir(Context context) {
        return StorageUtils.getExternalCacheDir(context);
    }

    /**
     * Detect if is low memory, but since commonlibrary
     */
    public static boolean isLowMemory(Context context) {
        return DeviceUtils.isLowMemory(context);
    }

    /**
     * Switch to "hide status bar" mode
     *
     * @param activity Activity context to switch
     */
    public static void hideStatusBar(Context activity) {
        DeviceUtils.hideStatusBar(activity);
    }

    /**
     * Dynamic set status bar color of a window, but since commonlibrary
     *
     * @param activity Activity need set color
     * @param color to set
     */
    public static void setWindowStatusBarColor(Activity activity, int color) {
        DeviceUtils.setWindowStatusBarColor(activity, color);
    }

    public static String getReadableOsInfo() {
        return DeviceUtils.getReadableOsInfo();
    }

    /**
     * Determine the current network connection type, but since commonlibrary
     *
     * @param context context
     */
    public static String connectionType(Context context) {
        // This is the same NetworkUtils as the import, written out in full.
        return com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtils.connectionType(context);
    }

    /**
     * Judge the current network if available, but since commonlibrary
     * @param context context
     */
    public static boolean isNetworkAvailable(Context context) {
        return com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtils.isNetworkAvailable(context);
    }

    /**
     * Get the app version, but since commonlibrary
     * @param context content
     */
    public static String getVersionName(Context context) {
        return AppVersionUtils.getVersionName(context);
    }

    public static String getAppFullVersion(Context context) {
        return AppVersionUtils.getAppFullVersion(context);
    }


    /**
     * Set number picker divider color
     * @param picker The NumberPicker widget.
     */
    public static void setDividerColor(NumberPicker picker, Context context) {
        ViewUtils.setDividerColor(picker, context);
    }


    /**
     * Remove emoji in string
     */
    public static String removeEmoji(String content) {
        return EmojiUtils.removeEmoji(content);
    }


    /**
     * 检查低端机
     */
    public static boolean isPoorDevice(Context context) {
        return DeviceUtils.isPoorDevice(context);
    }

    public static int colorWithHexString(String hexString) {
        return ViewUtils.colorWithHexString(hexString);
    }

    /**
     * Takes whole dips and returns whole pixels. The conversion itself is done by
     * DeviceUtils.dp2px.
     */
    public static int dipToPixels(int dips) {
        return DeviceUtils.dp2px(dips);
    }

    /**
     * 将sp值转换为px值，保证文字大小不变
     */
    public static int sp2px(float spValue) {
        return DeviceUtils.sp2px(spValue);
    }

    /**
     * 获取状态栏高度
     */
    public static int getStatusHeight(Context context) {
        return DeviceUtils.getStatusHeight(context);
    }

    public static boolean isScreenLandScape(FragmentActivity activity) {
        return DeviceUtils.isScreenLandScape(activity);
    }

    public static int getScreenWidth(FragmentActivity activity) {
        return DeviceUtils.getScreenWidth(activity);
    }

    /**
     * This overload takes the view whose window token is used. The Activity overload below is the
     * one AccountResetHandler calls.
     */
    public static void hideSoftKeyboard(Context context, View windowToken) {
        DeviceUtils.hideSoftKeyboard(context, windowToken);
    }



    public static Spanned fromHtml(String source) {
        return NetworkUtils.fromHtml(source);
    }

    public static boolean optBoolean(JSONObject jsonObject, String name, boolean defaultValue) {
        return JsonUtils.optBoolean(jsonObject, name, defaultValue);
    }

    /**
     * Each install check passes the context straight to AppInstallUtils.
     */
    public static boolean isPTInstalled(Context context) {
        return AppInstallUtils.isPTInstalled(context);
    }
    public static boolean isPBInstalled(Context context) {
        return AppInstallUtils.isPBInstalled(context);
    }
    public static boolean isFPInstalled(Context context) {
        return AppInstallUtils.isFPInstalled(context);
    }
    public static boolean isFCUKInstalled(Context context) {
        return AppInstallUtils.isFCUKInstalled(context);
    }
    public static boolean isGiftInstalled(Context context) {
        return AppInstallUtils.isGiftInstalled(context);
    }
    public static boolean isInkUSInstalled(Context context) {
        return AppInstallUtils.isInkUSInstalled(context);
    }


    /**
     * 判断是否快速 double click
     */
    public static boolean isFastDoubleClick() {
        // The timing window belongs to ClickUtils; no state is kept in this class.
        return ClickUtils.isFastDoubleClick();
    }



    /**
     * 关闭键盘
     */
    public static void hideSoftKeyboard(Activity activity) {
        DeviceUtils.hideSoftKeyboard(activity);
    }


    /**
     * 点击外部自动隐藏键盘
     */

    public static void autoHideSoftKeyboardTouchOutSide(Activity activity, View v) {
        DeviceUtils.autoHideSoftKeyboardTouchOutSide(activity, v);
    }


    /**
     * Replace the CDN url key of a photo JSON object, but since commonlibrary
     */
    public static JSONObject replaceKeyOfCDNUrl(JSONObject photoJO) {
        // Returns whatever commonlibrary returns; whether photoJO itself is changed is decided
        // there.
        return com.alnoro.wrenda.commonlibrary.tools.network.NetworkUtils.replaceKeyOfCDNUrl(photoJO);
    }
}
