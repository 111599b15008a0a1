// Stand-in for Firebase Crashlytics (not served here; crash reporting is an outside service that
// is not rebuilt): keeps the user id that crash reports would carry.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics instance = new FirebaseCrashlytics();

    private String userId;

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
