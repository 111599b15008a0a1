package com.alnoro.wrenda.commonlibrary.data;

import com.alnoro.wrenda.commonlibrary.model.AppConfig;
import com.alnoro.wrenda.commonlibrary.model.CountryCode;

/**
 * App-wide state of the common library: the running application, its configuration and the
 * country the app is published for. The host app sets it once at start.
 */
public class ActivityNames {

    private static BaseApplication application;
    private static AppConfig appConfig;
    private static CountryCode country = CountryCode.COUNTRY_US;

    public static void init(BaseApplication app, AppConfig config) {
        application = app;
        appConfig = config;
    }

    public static BaseApplication getApplication() {
        return application;
    }

    public static CountryCode getCountry() {
        return country;
    }

    public static void setCountry(CountryCode countryCode) {
        country = countryCode;
    }
}
