package com.trustlyAndroidLibrary;

/*
 * Stand-in for the Trustly Android SDK (not served; Trustly is a billing service), under the
 * names the app calls. Only the members the app calls.
 */
import android.app.Activity;

/** One checkout event: its type, URL, the app package it names and the activity. */
public class c {
    private final String type;
    private final String url;
    private final String packageName;
    private final Activity activity;

    public c(String type, String url, String packageName, Activity activity) {
        this.type = type;
        this.url = url;
        this.packageName = packageName;
        this.activity = activity;
    }

    public String a() {
        return type;
    }

    public String b() {
        return url;
    }

    public String c() {
        return packageName;
    }

    public Activity d() {
        return activity;
    }
}
