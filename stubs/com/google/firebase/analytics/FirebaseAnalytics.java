// Stand-in for Firebase Analytics (not served here; an outside analytics service that is not
// rebuilt): keeps the events and user properties the app reports, in memory.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseAnalytics {

    public static class Event {
        public static final String PURCHASE = "purchase";
    }

    public static class Param {
        public static final String TRANSACTION_ID = "transaction_id";
        public static final String AFFILIATION = "affiliation";
        public static final String VALUE = "value";
        public static final String TAX = "tax";
        public static final String SHIPPING = "shipping";
        public static final String CURRENCY = "currency";
        public static final String ITEM_CATEGORY = "item_category";
    }

    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    /** Logged events, oldest first: each is the event name and its parameters. */
    public final List<Map.Entry<String, Bundle>> events = new ArrayList<>();
    public final Map<String, String> userProperties = new HashMap<>();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        events.add(new java.util.AbstractMap.SimpleEntry<>(name, params));
    }

    public void setUserProperty(String name, String value) {
        userProperties.put(name, value);
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
    }
}
