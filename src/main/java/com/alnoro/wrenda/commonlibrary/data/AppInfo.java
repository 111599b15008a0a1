package com.alnoro.wrenda.commonlibrary.data;

/**
 * The running application, ActivityNames' one.
 */
public class AppInfo {

    public static BaseApplication getApplication() {
        return ActivityNames.getApplication();
    }
}
