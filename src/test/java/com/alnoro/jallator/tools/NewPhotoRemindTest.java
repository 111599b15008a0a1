/*
 * Stands in for the device's photo library with a content provider registered under the MediaStore
 * authority, then starts the home so it shows its new-photo reminder dialog. The tests answer the
 * reminder both ways. They check that Select all opens the picker with the DCIM album's three
 * photos chosen, and that a picker opened before any answer shows a banner with thick and thin
 * forms whose hide switches mirror each other. The screen qualifier fixes the width at 360dp, so
 * layout widths can be checked as numbers.
 */
package com.alnoro.jallator.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.alnoro.backend.BackendRule;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.jallator.workflow.pages.shoppingcart.PrintsOrderTest;
import com.zalrolix.fplib.workflow.selectphoto.PickerScreen;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment;
import com.zalrolix.fpnl.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Map;

/**
 * The home offers the photos taken since the last visit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NewPhotoRemindTest {

    /** The device's photo library: three photos added a minute before the test. */
    public static class ThreeNewPhotos extends ContentProvider {
        /**
         * Kept in seconds, the unit the selection argument is compared in. DATE_TAKEN below
         * multiplies it by 1000 to get milliseconds.
         */
        static final long ADDED = System.currentTimeMillis() / 1000 - 60;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // A selection argument is read as the DATE_ADDED threshold, and rows come back only if
            // ADDED is newer. For example, a threshold of now minus 120 seconds yields three rows,
            // and one equal to ADDED yields none. With no arguments, all three rows are returned.
            for (int i = 1; i <= 3 && (args == null || ADDED > Long.parseLong(args[0])); i++) { // DATE_ADDED > ?
                Map<String, Object> row = Map.of(MediaStore.Images.Media._ID, i, MediaStore.Images.Media.DATA, "/sdcard/DCIM/photo" + i + ".jpg",
                        MediaStore.Images.Media.BUCKET_ID, "dcim", MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "DCIM",
                        MediaStore.Images.Media.WIDTH, 400, MediaStore.Images.Media.HEIGHT, 300, MediaStore.Images.Media.DATE_TAKEN, ADDED * 1000);
                // Each row follows the order of the caller's projection, so only the requested
                // columns appear, and a column missing from the map is filled with null.
                cursor.addRow(Arrays.stream(projection).map(row::get).toArray());
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Rule
    public final BackendRule backend = new BackendRule();

    private StartActivity home;
    private NewPhotoRemindDialog reminder;

    @Before
    public void startHomeWithNewPhotos() {
        // The provider must be registered before the home is built, because the reminder is
        // already showing once the start has been idled.
        Robolectric.setupContentProvider(ThreeNewPhotos.class, MediaStore.AUTHORITY);
        home = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The newest dialog after the start is taken to be the reminder. The cast fails if some
        // other dialog came last.
        reminder = (NewPhotoRemindDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void theReminderCountsTheNewPhotosShowsItsButtonsAndSelectAllPicksThem() throws Exception {
        assertTrue(reminder.isShowing());
        assertEquals("3", ((TextView) reminder.findViewById(R.id.tvNewPhotoTitle)).getText().toString());
        assertEquals(340, reminder.findViewById(R.id.rvContentLayout).getLayoutParams().width); // 360dp less 20dp
        View noThanks = reminder.findViewById(R.id.tvNoPrintNewPhoto);
        assertTrue(noThanks.getBottom() <= ((View) noThanks.getParent()).getHeight()); // not cut off

        reminder.findViewById(R.id.tvSelectNewPhoto).performClick();

        assertFalse(reminder.isShowing());
        // The photo permission is granted before the picker's pending work runs, so the picker can
        // read the provider.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SelectPhotoFragment.PHOTO_PERMISSION);
        // the picker that the home opened (the A/B update may have opened the cross-promo page too)
        SelectPhotoActivity picker = PrintsOrderTest.next(SelectPhotoActivity.class).get();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping the album is expected to select all three photos, because Select all was chosen
        // in the reminder.
        new PickerScreen(picker).tapAlbum("DCIM");
        assertEquals(3, picker.getMainFragment().getSelectedPhotos().size());
        assertEquals(0, SelectedPhotos.Companion.newPhotoCount(home)); // the reminder was answered
        // The select-all tracking event is sent asynchronously, so the test waits for the fake
        // backend to receive it.
        BackendRule.await(() -> backend.received("track/events", "event", "select_all_clicked"));
    }

    @Test
    public void noThanksJustClosesTheReminder() {
        // Closing the reminder this way must not open the picker.
        reminder.findViewById(R.id.tvNoPrintNewPhoto).performClick();

        assertFalse(reminder.isShowing());
        // nothing but the cross-promo page that the start's A/B update may bring
        Intent next = shadowOf(home).getNextStartedActivity();
        assertTrue(next == null || next.getComponent().getClassName().endsWith("FreePrintYourWorldActivity"));
    }

    @Test
    public void aPickerOpenedBeforeTheReminderIsAnsweredShowsTheNewPhotosBannerWhoseTwoSizesStayInStep() throws Exception {
        // a start that goes straight on to photo selection (as after a payment)
        Robolectric.buildActivity(StartActivity.class, new Intent().putExtra(StartActivity.INTENT_PARAM_JUMP_TO_SELECT_PHOTO, true)).setup();
        SelectPhotoActivity picker = PrintsOrderTest.next(SelectPhotoActivity.class).get();

        NewPhotoRemindView banner = picker.findViewById(R.id.new_photo_remind);
        assertTrue(banner.isShown());
        assertEquals("You have 3 new photos", ((TextView) banner.findViewById(R.id.tvYouNewPhotoCount)).getText().toString());
        // Tapping the thin icon switches the banner to its thin form and hides the thick one.
        banner.findViewById(R.id.ivThin).performClick();
        assertTrue(banner.findViewById(R.id.constraintLayoutThin).isShown());
        assertFalse(banner.findViewById(R.id.constraintLayoutThick).isShown());

        ((androidx.appcompat.widget.SwitchCompat) banner.findViewById(R.id.swHideNewPhotoThin)).setChecked(false);
        assertFalse(((androidx.appcompat.widget.SwitchCompat) banner.findViewById(R.id.swHideNewPhoto)).isChecked());
        assertEquals("Don't mark new photos",
                ((TextView) banner.findViewById(R.id.swHideNewPhoto)).getText().toString());
    }
}
