/*
 * Tests when the premade-books banner shows in the picker. `@Before` sets the app type to
 * PhotoBooks and initialises `FplibApp` with a callback whose JallaTor premade count reads the
 * mutable `premadeBooks` field. `@After` restores Prints, because `ActivityNames.appName` is
 * static and would leak into later tests. Each test opens the picker on "My albums" through
 * `PickerScreen` and checks the banner views on `SelectPhotoBinding`.
 */
package com.zalrolix.fplib.workflow.selectphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.alnoro.wrenda.commonlibrary.model.AppType;
import com.zalrolix.fplib.FplibApp;
import com.zalrolix.fplib.FplibCallback;
import com.zalrolix.fplib.databinding.SelectPhotoBinding;
import com.zalrolix.fplib.tools.AppPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SelectPhotoSourceTest {

    /**
     * Read each time the callback is asked, so a test can change it after `init`, as the second
     * test does.
     */
    private int premadeBooks = 2;

    @Before
    public void photoBooksWithPremadeBooks() {
        ActivityNames.appName = AppType.PhotoBooks;
        // Instagram premade count 0, banner not always shown but available; login handler and
        // permission callback are null.
        FplibApp.getInstance().init(RuntimeEnvironment.getApplication(), new FplibCallback() {
            public FplibApp.SelectPhotoCommonInterface getSelectPhotoCommonInterface() {
                return new FplibApp.SelectPhotoCommonInterface() {
                    public int getInstagramPremadeCount() { return 0; }
                    public int getJallaTorPremadeCount() { return premadeBooks; }
                    public boolean isBannerAlwaysShown() { return false; }
                    public boolean isBannerAvailable() { return true; }
                };
            }
            public FplibApp.LoginHandler getLoginHandler() { return null; }
            public FplibApp.PhotoPermissionCallback getPhotoPermissionCallback() { return null; }
        });
    }

    @After
    public void printsAgain() {
        ActivityNames.appName = AppType.Prints;
    }

    /** The picker opened from the home, on its own-cloud albums. */
    private static SelectPhotoActivity openAlbums() {
        // A fresh picker on each call, so a second call checks what a reopen shows.
        return PickerScreen.openOnTab("My albums").activity;
    }

    @Test
    public void theOwnCloudPageShowsThePremadeBannersUntilClosedAndTheDevicePageShowsNone() {
        SelectPhotoActivity activity = openAlbums();
        SelectPhotoBinding binding = activity.getMainFragment().getBinding();
        // On the own-cloud page with 2 premade books, both the outer banner and its premade part
        // are visible.
        assertEquals(View.VISIBLE, binding.layoutBanner.getVisibility());
        assertEquals(View.VISIBLE, binding.layoutBannerPremade.getVisibility());
        assertEquals("Premade books made from your photos", binding.textBanner.getText().toString());

        // Page 0 is the device page, which shows no banner.
        binding.pager.setCurrentItem(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, binding.layoutBanner.getVisibility());

        // Back to the own-cloud page before closing; the banner reappears there.
        binding.pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        binding.bannerClose.performClick();
        assertEquals(View.GONE, binding.layoutBanner.getVisibility());
        // The close is stored in `AppPreferences` under this key, which later pickers read.
        assertTrue(AppPreferences.instance().getBoolean("premade_books_selectphoto_hasclickclose_instagram", false));

        // A new picker reads the stored close and keeps the banner hidden.
        SelectPhotoBinding reopened = openAlbums().getMainFragment().getBinding();
        assertEquals(View.GONE, reopened.layoutBanner.getVisibility());
    }

    @Test
    public void withoutPremadeBooksOrOutsidePhotoBooksThePremadeBannerStaysHidden() {
        // With a count of 0 the premade part is hidden even in PhotoBooks.
        premadeBooks = 0;
        assertEquals(View.GONE, openAlbums().getMainFragment().getBinding().layoutBannerPremade.getVisibility());

        premadeBooks = 2;
        // Outside PhotoBooks the whole banner stays hidden even with 2 premade books.
        ActivityNames.appName = AppType.Prints;
        SelectPhotoBinding binding = openAlbums().getMainFragment().getBinding();
        assertEquals(View.GONE, binding.layoutBanner.getVisibility());
        assertEquals(View.GONE, binding.layoutBannerPremade.getVisibility());
    }
}
