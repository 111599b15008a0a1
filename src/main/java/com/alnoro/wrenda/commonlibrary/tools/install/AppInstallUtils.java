package com.alnoro.wrenda.commonlibrary.tools.install;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells which of the maker's sibling apps are installed on the device (their packages are listed
 * under queries in the manifest).
 */
public class AppInstallUtils {

    public static final String PACKAGE_PT = "com.zalrolix.fptiles.ww";
    public static final String PACKAGE_PB = "com.alnoro.pb";
    public static final String PACKAGE_FP = "com.zalrolix.fpnl"; // this app
    public static final String PACKAGE_INK_US = "com.alnoro.ink.us";
    public static final String PACKAGE_GIFT = "com.alnoro.gift";
    public static final String PACKAGE_FC_UK = "com.alnoro.fc.uk";

    public static boolean isPTInstalled(Context context) {
        return isInstalled(context, PACKAGE_PT);
    }

    public static boolean isPBInstalled(Context context) {
        return isInstalled(context, PACKAGE_PB);
    }

    public static boolean isFPInstalled(Context context) {
        return isInstalled(context, PACKAGE_FP);
    }

    public static boolean isInkUSInstalled(Context context) {
        return isInstalled(context, PACKAGE_INK_US);
    }

    public static boolean isGiftInstalled(Context context) {
        return isInstalled(context, PACKAGE_GIFT);
    }

    public static boolean isFCUKInstalled(Context context) {
        return isInstalled(context, PACKAGE_FC_UK);
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
