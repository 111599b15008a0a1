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
import android.widget.TextView;

import com.alnoro.backend.BackendRule;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;
import com.zalrolix.fpnl.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The home offers the photos taken since the last visit.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class NewPhotoRemindTest {

    /** The device's photo library, holding three photos newer than the last reminder. */
    public static class ThreeNewPhotos extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (int i = 1; i <= 3; i++) {
                cursor.addRow(new Object[]{"/sdcard/DCIM/photo" + i + ".jpg"});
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
        Robolectric.setupContentProvider(ThreeNewPhotos.class, MediaStore.AUTHORITY);
        home = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        reminder = (NewPhotoRemindDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void selectAllGoesOnToPhotoSelectionWithTheNewPhotos() throws Exception {
        assertTrue(reminder.isShowing());
        assertEquals("3", ((TextView) reminder.findViewById(R.id.tvNewPhotoTitle)).getText().toString());
        assertEquals(340, reminder.findViewById(R.id.rvContentLayout).getLayoutParams().width); // 360dp less 20dp

        reminder.findViewById(R.id.tvSelectNewPhoto).performClick();

        assertFalse(reminder.isShowing());
        assertTrue(PreferenceStore.instance().getBoolean(SelectedPhotos.PREF_SELECT_NEW_PHOTOS, false));
        assertEquals("com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        BackendRule.await(() -> backend.server.received("track/events").stream()
                .anyMatch(params -> "select_all_clicked".equals(params.get("event"))));
    }

    @Test
    public void noThanksJustClosesTheReminder() {
        reminder.findViewById(R.id.tvNoPrintNewPhoto).performClick();

        assertFalse(reminder.isShowing());
        // nothing but the cross-promo page that the start's A/B update may bring
        Intent next = shadowOf(home).getNextStartedActivity();
        assertTrue(next == null || next.getComponent().getClassName().endsWith("FreePrintYourWorldActivity"));
    }

    @Test
    public void thePickerShowsTheNewPhotosBannerWhoseTwoSizesStayInStep() {
        reminder.findViewById(R.id.tvSelectNewPhoto).performClick();
        com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity picker = Robolectric.buildActivity(
                com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().get();

        NewPhotoRemindView banner = picker.findViewById(R.id.new_photo_remind);
        assertTrue(banner.isShown());
        assertEquals("You have 3 new photos", ((TextView) banner.findViewById(R.id.tvYouNewPhotoCount)).getText().toString());
        banner.findViewById(R.id.ivThin).performClick();
        assertTrue(banner.findViewById(R.id.constraintLayoutThin).isShown());
        assertFalse(banner.findViewById(R.id.constraintLayoutThick).isShown());

        ((androidx.appcompat.widget.SwitchCompat) banner.findViewById(R.id.swHideNewPhotoThin)).setChecked(false);
        assertFalse(((androidx.appcompat.widget.SwitchCompat) banner.findViewById(R.id.swHideNewPhoto)).isChecked());
        assertEquals("Don't mark new photos",
                ((TextView) banner.findViewById(R.id.swHideNewPhoto)).getText().toString());
    }
}
