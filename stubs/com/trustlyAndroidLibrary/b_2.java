package com.trustlyAndroidLibrary;

/*
 * Stand-in for the Trustly Android SDK (not served; Trustly is a billing service), under the
 * names the app calls. Only the members the app calls.
 */
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/** Opens a bank app's URL (in the named app when given). */
public class b_2 {
    private final Activity activity;

    public b_2(Activity activity) {
        this.activity = activity;
    }

    public void openURLScheme(String packageName, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (packageName != null && !packageName.isEmpty()) {
            intent.setPackage(packageName);
        }
        try {
            activity.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
