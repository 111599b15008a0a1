// Stand-in for the AppsFlyer SDK (not served here; an outside attribution service that is not
// rebuilt): keeps the in-app events the app reports, in memory.
package com.appsflyer;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppsFlyerLib {

    private static final AppsFlyerLib instance = new AppsFlyerLib();

    /** Logged events, oldest first: the name, then the values. */
    public final List<Object[]> events = new ArrayList<>();

    public static AppsFlyerLib getInstance() {
        return instance;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        events.add(new Object[]{eventName, eventValues});
    }
}
