package com.alnoro.wrenda.commonlibrary.tools.device;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Where the app may keep cached files.
 */
public class StorageUtils {

    /**
     * True when the shared storage is removable, like an SD card.
     */
    public static boolean isExternalStorageRemovable() {
        return Environment.isExternalStorageRemovable();
    }

    /**
     * The app's cache folder on shared storage, or its internal cache folder when there is none.
     */
    public static File getExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        return dir != null ? dir : context.getCacheDir();
    }
}
