package com.alnoro.wrenda.commonlibrary.tools.app;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The installed app's version, as the package manager reports it.
 */
public class AppVersionUtils {

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    /**
     * Version name and code, e.g. "5.2.1 (521)".
     */
    public static String getAppFullVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName + " (" + info.versionCode + ")";
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
