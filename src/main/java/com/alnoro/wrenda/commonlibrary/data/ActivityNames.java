package com.alnoro.wrenda.commonlibrary.data;

import com.alnoro.wrenda.commonlibrary.R;
import com.alnoro.wrenda.commonlibrary.model.AppConfig;
import com.alnoro.wrenda.commonlibrary.model.AppType;
import com.alnoro.wrenda.commonlibrary.model.CountryCode;
import com.alnoro.wrenda.commonlibrary.model.DeviceType;
import com.alnoro.wrenda.commonlibrary.model.ServerKind;
import com.alnoro.wrenda.commonlibrary.tools.DeviceTypeUtils;

/**
 * App-wide state of the common library: the running application, its configuration, the
 * country the app is published for and the backend it talks to. The host app sets it once at
 * start.
 */
public class ActivityNames {

    /**
     * Setting that points the app at another backend (the developer menu, a test, the start
     * command); without it the app uses R.string.server_url.
     */
    public static final String PREF_SERVER_URL = "server_url";
    public static final String PREF_SERVER_KIND = "server_kind";

    /** Which of the maker's apps this build is; screens shared between apps read it. */
    public static AppType appName = AppType.Prints;

    private static BaseApplication application;
    private static AppConfig appConfig;
    private static CountryCode country = CountryCode.COUNTRY_US;
    private static String sessionKey;

    public static void init(BaseApplication app, AppConfig config) {
        application = app;
        appConfig = config;
    }

    public static AppType getAppName() {
        return appName;
    }

    /**
     * The signed-in user's session, sent with every backend request; null when nobody is signed
     * in.
     */
    public static void setSessionKey(String key) {
        sessionKey = key;
    }

    public static String getSessionKey() {
        return sessionKey;
    }

    public static BaseApplication getApplication() {
        return application;
    }

    /** The application's resources. */
    public static android.content.res.Resources getResource() {
        return application.getResources();
    }

    public static CountryCode getCountry() {
        return country;
    }

    public static void setCountry(CountryCode countryCode) {
        country = countryCode;
    }

    /**
     * Base URL of the app's backend, ending with "/".
     */
    public static String getServerUrl() {
        return PreferenceStore.instance().getString(PREF_SERVER_URL, application.getString(R.string.server_url));
    }

    public static void setServerUrl(String serverUrl) {
        setServer(ServerKind.CUSTOM, serverUrl);
    }

    /**
     * Points the app at another backend; null for the live one.
     */
    public static void setServer(ServerKind kind, String serverUrl) {
        PreferenceStore.instance().putString(PREF_SERVER_KIND, kind.name());
        PreferenceStore.instance().putString(PREF_SERVER_URL, kind == ServerKind.PRODUCTION ? null : serverUrl);
    }

    public static ServerKind getServerKind() {
        return ServerKind.valueOf(PreferenceStore.instance().getString(PREF_SERVER_KIND, ServerKind.PRODUCTION.name()));
    }

    /**
     * The screen shape of the running app's display.
     */
    public static DeviceType getDeviceType() {
        return DeviceTypeUtils.checkDeviceType(application);
    }
}
