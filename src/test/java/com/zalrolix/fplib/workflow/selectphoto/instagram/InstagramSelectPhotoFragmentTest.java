/*
 * Tests the Instagram page signed out. The picker opens straight on that source with the camera
 * enabled. The page shows a login container whose last child is a `WebView` loading Instagram's
 * login URL. `showBottomBarWithCamera` leaves only the camera in the bar. The test then drives the
 * web view's client: an OAuth URL loads in the web view, while the feed's home page with a session
 * cookie set is intercepted and swaps the login for the photo grid.
 */
package com.zalrolix.fplib.workflow.selectphoto.instagram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.zalrolix.fpnl.R;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoState;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstagramSelectPhotoFragmentTest {

    @Test
    public void signedOutThePageLogsInOnTheWebAndItsBarKeepsOnlyTheCamera() {
        // Opens directly on the Instagram source, with no home or tab tap; the extra makes the
        // camera button available.
        Intent intent = SelectPhotoActivity.createIntent(RuntimeEnvironment.getApplication(), Source.Instagram)
                .putExtra(SelectPhotoActivity.EXTRA_CAMERA_ENABLED, true);
        SelectPhotoActivity activity = Robolectric.buildActivity(SelectPhotoActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        SelectPhotoFragment page = activity.getMainFragment().getCurrentPage();
        View root = page.getView();

        ViewGroup login = root.findViewById(R.id.login_container);
        assertEquals(View.VISIBLE, login.getVisibility());
        // The `WebView` is the container's last child, added after its other views.
        WebView web = (WebView) login.getChildAt(login.getChildCount() - 1);
        // Robolectric's shadow records the URL the page asked to load; no network is involved.
        assertEquals("https://www.instagram.com/accounts/login/", shadowOf(web).getLastLoadedUrl());

        // On the signed-out page, the bar shows only the camera: text and extra area gone.
        page.showBottomBarWithCamera();
        assertEquals(View.VISIBLE, root.findViewById(R.id.select_photo_bottom_bar).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.tv_bottom_bar_text).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.bottom_bar_extra).getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.bottom_bar_camera).getVisibility());

        // the web login reaching the feed's home page ends the login: the page lists the feed
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // False means the web view loads the OAuth URL itself and the login goes on.
        assertFalse(client.shouldOverrideUrlLoading(web, "https://instagram.com/oauth/authorize?client=1"));
        // A session cookie must exist before the home page is reached for the login to count.
        android.webkit.CookieManager.getInstance().setCookie("https://www.instagram.com/", "sessionid=abc");
        // True: the client takes over the home page URL and ends the login.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://www.instagram.com/"));
        // Lets the posted switch from login to grid run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, login.getVisibility());
        assertEquals(View.VISIBLE, root.findViewById(R.id.photo_grid).getVisibility());
        // `CookieManager` is a process-wide singleton, so the cookie is cleared to keep it out of
        // later tests.
        android.webkit.CookieManager.getInstance().removeAllCookies(null);
    }
}
