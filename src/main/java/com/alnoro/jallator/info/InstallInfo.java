package com.alnoro.jallator.info;

import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.alnoro.wrenda.commonlibrary.data.InstallationInfo;
import com.alnoro.wrenda.commonlibrary.model.ServerKind;

/**
 * This installation of the app: its id and the backend it talks to.
 */
public class InstallInfo {

    public static String getInstallID() {
        return InstallationInfo.getInstalledId();
    }

    public static ServerKind serverKind() {
        return ActivityNames.getServerKind();
    }
}
