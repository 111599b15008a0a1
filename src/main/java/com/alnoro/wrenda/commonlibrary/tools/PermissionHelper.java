package com.alnoro.wrenda.commonlibrary.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;

/**
 * Checks and asks for runtime permissions.
 */
public class PermissionHelper {

    private static final PermissionHelper instance = new PermissionHelper();

    public static PermissionHelper getInstance() {
        return instance;
    }

    public boolean hasPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the permissions; the answer comes to the activity's onRequestPermissionsResult.
     * With openSettingsIfBlocked, a permission the user has refused for good (asked before, and no
     * rationale due any more) opens the app's settings page instead, where it can be granted.
     */
    public void requestPermissions(Activity activity, String[] permissions, int requestCode, boolean openSettingsIfBlocked) {
        if (!openedSettings(activity, permissions, openSettingsIfBlocked)) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        }
    }

    /**
     * Opens the app's settings page (and returns true) when asked to and a permission is refused
     * for good; else marks the permissions asked.
     */
    private boolean openedSettings(Activity activity, String[] permissions, boolean openSettingsIfBlocked) {
        PreferenceStore settings = PreferenceStore.instance();
        for (String permission : permissions) {
            boolean askedBefore = settings.getBoolean("permission_asked_" + permission, false);
            if (openSettingsIfBlocked && askedBefore && !hasPermission(activity, permission)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null)));
                return true;
            }
        }
        for (String permission : permissions) {
            settings.putBoolean("permission_asked_" + permission, true);
        }
        return false;
    }
    public boolean hasPermissions(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                return false;
            }
        }
        return true;
    }

    public boolean shouldShowRationale(Activity activity, String permission) {
        return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
    }

    /** True when every answer of a permission request is a grant (and there is one at least). */
    public boolean allGranted(int[] grantResults) {
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }

    /**
     * As requestPermissions for an activity, but the answer comes to the fragment's
     * onRequestPermissionsResult. With askAgain the request is made even when the permission looks
     * refused for good.
     */
    public void requestPermission(Fragment fragment, String permission, int requestCode, boolean openSettingsIfBlocked, boolean askAgain) {
        requestPermissions(fragment, new String[]{permission}, requestCode, openSettingsIfBlocked && !askAgain);
    }

    public void requestPermissions(Fragment fragment, String[] permissions, int requestCode, boolean openSettingsIfBlocked) {
        if (!openedSettings(fragment.requireActivity(), permissions, openSettingsIfBlocked)) {
            fragment.requestPermissions(permissions, requestCode);
        }
    }
}
