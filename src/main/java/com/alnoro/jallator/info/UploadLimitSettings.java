/*
 * Reads and writes two upload limits in preferences, local and server, returning 2 and 10 when
 * nothing is stored; the setters overwrite without any range check.
 */
package com.alnoro.jallator.info;

import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;

public class UploadLimitSettings {
    public static int getLocalUploadNumber() {
        return PreferenceStore.instance().getInt("LocalUploadNum", 2);
    }

    public static int getServerUploadNumber() {
        return PreferenceStore.instance().getInt("ServerUploadNum", 10);
    }

    public static void setLocalUploadNumber(int value) {
        PreferenceStore.instance().putInt("LocalUploadNum", value);
    }

    public static void setServerUploadNumber(int value) {
        PreferenceStore.instance().putInt("ServerUploadNum", value);
    }

}
