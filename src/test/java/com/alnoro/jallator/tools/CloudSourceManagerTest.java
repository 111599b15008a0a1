/*
 * Checks login status across the photo sources of the CloudSourceManager singleton. Each source is
 * signed in through its own SDK, or for Instagram through a web session cookie. The test then
 * checks that signing out of some sources leaves the others logged in.
 */
package com.alnoro.jallator.tools;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;

import androidx.fragment.app.Fragment;

import com.alnoro.jallator.tools.CloudSourceManager.PhotoSource;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.onedrive.sdk.authentication.MSAAuthenticator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

import androidx.fragment.app.FragmentActivity;

@RunWith(RobolectricTestRunner.class)
public class CloudSourceManagerTest {

    @Test
    public void signingOutOfASourceEndsItsLoginAndLeavesTheOthers() {
        CloudSourceManager manager = CloudSourceManager.getInstance();
        assertFalse(manager.getLoginStatus(PhotoSource.OneDrive));

        // The manager reads each of these as a logged-in source: the OneDrive and Google accounts,
        // and the Instagram sessionid cookie.
        MSAAuthenticator.login("someone@example.com");
        GoogleSignIn.signIn("someone@example.com");
        CookieManager.getInstance().setCookie("https://www.instagram.com/", "sessionid=abc");
        assertTrue(manager.getLoginStatus(PhotoSource.OneDrive));
        assertTrue(manager.getLoginStatus(PhotoSource.Instagram));
        assertTrue(manager.getLoginStatus(PhotoSource.GoogleDrive));

        // signOut takes a fragment, so one is first attached to a started activity.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "page").commitNow();
        // Signing out of Picasa is expected to end the Google Drive login too, as the checks below
        // show.
        manager.signOut(PhotoSource.Picasa, fragment);
        manager.signOut(PhotoSource.Instagram, fragment);

        assertFalse(manager.getLoginStatus(PhotoSource.Picasa));
        assertFalse(manager.getLoginStatus(PhotoSource.GoogleDrive));
        assertFalse(manager.getLoginStatus(PhotoSource.Instagram));
        assertTrue(manager.getLoginStatus(PhotoSource.OneDrive));
        assertFalse(manager.getLoginStatus(PhotoSource.JallaTor));
        // The OneDrive login outlasts the sign-outs, so it is undone by hand to keep it out of
        // later tests.
        MSAAuthenticator.logout();
    }
}
