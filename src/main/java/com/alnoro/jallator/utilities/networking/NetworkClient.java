package com.alnoro.jallator.utilities.networking;

import com.alnoro.wrenda.commonlibrary.data.InstallIdStorage;
import com.alnoro.wrenda.commonlibrary.data.InstallationInfo;
import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;

/**
 * The app's identity towards the backend.
 */
public class NetworkClient {

    private static final NetworkClient instance = new NetworkClient();

    public static NetworkClient getInstance() {
        return instance;
    }

    /**
     * Takes over the install id an earlier install left on the device, when there is one.
     */
    public void refreshInstallId() {
        String oldId = InstallIdStorage.checkOldIdExisted();
        if (oldId != null) {
            PreferenceStore.instance().putString(InstallationInfo.PREF_INSTALL_ID, oldId);
        }
    }
}
