package com.alnoro.wrenda.commonlibrary.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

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
        PreferenceStore settings = PreferenceStore.instance();
        for (String permission : permissions) {
            boolean askedBefore = settings.getBoolean("permission_asked_" + permission, false);
            if (openSettingsIfBlocked && askedBefore && !hasPermission(activity, permission)
                    && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null)));
                return;
            }
        }
        for (String permission : permissions) {
            settings.putBoolean("permission_asked_" + permission, true);
        }
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
