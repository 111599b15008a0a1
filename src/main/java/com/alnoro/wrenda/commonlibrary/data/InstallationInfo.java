package com.alnoro.wrenda.commonlibrary.data;

import java.util.Locale;
import java.util.UUID;

/**
 * The id of this installation of the app, made on first use and kept in the settings.
 */
public class InstallationInfo {

    public static final String PREF_INSTALL_ID = "client_uuid";

    public static synchronized String getInstalledId() {
        PreferenceStore settings = PreferenceStore.instance();
        String id = settings.getString(PREF_INSTALL_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().toUpperCase(Locale.US);
            settings.putString(PREF_INSTALL_ID, id);
        }
        return id;
    }
}
