/*
 * Tests the device page of the picker against a fake MediaStore. `MediaStoreContent` is registered
 * under `MediaStore.AUTHORITY` before each test and answers every query with the static rows that
 * `mediaStore` puts there. `mediaStore` gives each row a decreasing date taken, so rows are newest
 * first in argument order. The tests open the picker and cover the permission request, folders and
 * picking, single-select, reloading on a MediaStore change, and the camera button.
 */
package com.zalrolix.fplib.workflow.selectphoto.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

import com.zalrolix.fpnl.R;
import com.zalrolix.fplib.workflow.edit.PhotoEditActivityTest;
import com.zalrolix.fplib.workflow.selectphoto.PickerScreen;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocalSelectPhotoFragmentTest {

    /**
     * The Robolectric application, used for permissions and the content resolver.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private String png(String name, int w, int h) throws Exception {
        // Writes a real PNG, since the page loads thumbnails from these paths.
        return PhotoEditActivityTest.png(name, w, h).getPath();
    }

    /** The device's MediaStore: the photos a test puts there, newest first. */
    public static class MediaStoreContent extends ContentProvider {
        /**
         * Static so the registered provider instance and the tests share the same list;
         * `mediaStore` clears it before each fill.
         */
        public static final List<Object[]> rows = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Column order must match the rows `mediaStore` builds: id, path, folder id, folder
            // name, width, height, date taken.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.DATE_TAKEN});
            // Projection, selection and sort order are ignored: every query gets all rows in list
            // order.
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
            return cursor;
        }

        public String getType(Uri uri) { return "image/png"; }
        public Uri insert(Uri uri, ContentValues values) { return null; }
        public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    /** Puts these photos in MediaStore: rows of id, path, folder id, folder name, width, height. */
    private void mediaStore(Object[]... rows) {
        MediaStoreContent.rows.clear();
        // The first row gets 1_700_000_000_000, the next one less, and so on, so the first row is
        // the newest.
        long taken = 1_700_000_000_000L;
        for (Object[] row : rows) {
            // Only the first six values of each row are used; the seventh column is the decreasing
            // date taken.
            MediaStoreContent.rows.add(new Object[]{row[0], row[1], row[2], row[3], row[4], row[5], taken--});
        }
    }

    @Before
    public void registerMediaStore() {
        // Registered before each test so the picker's MediaStore queries reach this provider.
        Robolectric.setupContentProvider(MediaStoreContent.class, MediaStore.AUTHORITY);
    }

    private PickerScreen openPicker() {
        return PickerScreen.openOnTab("Device");
    }

    private void awaitThumbnails(List<Photo> photos) throws InterruptedException {
        // Up to 500 passes of about 10 ms each, roughly 5 s in all, stopping once no photo is
        // still `NO_CHANGES`. It does not fail on timeout; the size checks after it do.
        for (int i = 0; i < 500 && photos.stream().anyMatch(p -> p.currentBorderState == com.zalrolix.fplib.workflow.selectphoto.common.BorderImageView.BORDER_IMAGE_STATUS.NO_CHANGES); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void asksForThePhotoPermissionThenShowsTheFoldersAndReturnsThePickedPhoto() throws Exception {
        String beach = png("beach.png", 40, 30);
        // The beach row gives its size as 30 by 40, while the file is 40 by 30.
        mediaStore(new Object[]{1, beach, "b1", "Camera", 30, 40},
                new Object[]{2, png("dog.png", 20, 20), "b1", "Camera", 20, 20},
                new Object[]{3, png("shot.png", 10, 20), "b2", "Screenshots", 10, 20});
        PickerScreen picker = openPicker();

        // Opening the device page without the permission asks for it.
        ShadowActivity.PermissionsRequest asked = shadowOf(picker.activity).getLastRequestedPermission();
        assertEquals(SelectPhotoFragment.PHOTO_PERMISSION, asked.requestedPermissions[0]);
        // Before the grant the page lists no folders.
        assertEquals(List.of(), picker.albumNames());

        shadowOf(app).grantPermissions(SelectPhotoFragment.PHOTO_PERMISSION, "android.permission.ACCESS_MEDIA_LOCATION");
        // Robolectric does not deliver the answer itself, so the test passes the grant back to the
        // activity.
        picker.activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        // Folders appear in the order of their newest photos: Camera's rows come first.
        assertEquals(List.of("Camera", "Screenshots"), picker.albumNames());

        picker.tapAlbum("Camera");
        List<View> cells = picker.photoCells();
        assertEquals(2, cells.size());
        // The first cell is the beach, the newest row.
        cells.get(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // the cell of the picked photo: its badge on and selected, read out as checked
        View badge = cells.get(0).findViewById(R.id.statusImage);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertTrue(badge.isSelected());
        AccessibilityNodeInfo info = AccessibilityNodeInfo.obtain();
        cells.get(0).onInitializeAccessibilityNodeInfo(info);
        assertTrue(info.isChecked());
        // The count shown reflects the one tap.
        assertEquals("1 selected", picker.bottomBarText());

        // the thumbnail loaded: the size MediaStore had the wrong way round is turned
        List<Photo> photos = picker.page().getRecyclerViewAdapter().getPhotos();
        awaitThumbnails(photos);
        // After loading, width and height follow the 40 by 30 file rather than MediaStore's 30 by
        // 40.
        assertEquals(40, photos.get(0).width);
        assertEquals(30, photos.get(0).height);

        picker.activity.findViewById(R.id.select_photo_done).performClick();
        assertTrue(picker.activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker.activity).getResultCode());
        // The result carries the paths of the picked photos: here only the beach.
        assertEquals(List.of(beach), shadowOf(picker.activity).getResultIntent().getStringArrayListExtra(SelectPhotoActivity.EXTRA_PICKED_PATHS));
    }

    @Test
    public void theDevicePageShowsNoCameraWhereThePickerAllowsNone() {
        // Only the photo permission is granted, which is enough for the page to load.
        shadowOf(app).grantPermissions(SelectPhotoFragment.PHOTO_PERMISSION);
        assertEquals(View.GONE, openPicker().page().getView().findViewById(R.id.bottom_bar_camera).getVisibility());
    }

    @Test
    public void pickingOnePhotoTicksOnlyTheLastTapped() throws Exception {
        shadowOf(app).grantPermissions(SelectPhotoFragment.PHOTO_PERMISSION, "android.permission.ACCESS_MEDIA_LOCATION");
        mediaStore(new Object[]{1, png("a.png", 10, 10), "b1", "Camera", 10, 10},
                new Object[]{2, png("b.png", 10, 10), "b1", "Camera", 10, 10});
        // as a design's photo replacement opens the picker
        PickerScreen picker = new PickerScreen(Robolectric.buildActivity(SelectPhotoActivity.class,
                SelectPhotoActivity.createIntent(app).putExtra(SelectPhotoActivity.EXTRA_SINGLE_SELECT, true)).setup().get());
        shadowOf(Looper.getMainLooper()).idle();
        picker.tapAlbum("Camera");
        // The cells are fetched again before each tap, because `photoCells` lays the grid out
        // anew.
        picker.photoCells().get(0).performClick();
        picker.photoCells().get(1).performClick();

        List<View> cells = picker.photoCells();
        assertFalse(cells.get(0).findViewById(R.id.statusImage).isSelected());
        assertTrue(cells.get(1).findViewById(R.id.statusImage).isSelected());
    }

    @Test
    public void aNewPhotoInMediaStoreShowsWithoutReopening() throws Exception {
        shadowOf(app).grantPermissions(SelectPhotoFragment.PHOTO_PERMISSION, "android.permission.ACCESS_MEDIA_LOCATION");
        mediaStore(new Object[]{1, png("a.png", 10, 10), "b1", "Camera", 10, 10});
        PickerScreen picker = openPicker();
        assertEquals(List.of("Camera"), picker.albumNames());

        // Downloads now holds the newest row, so its folder should come first.
        mediaStore(new Object[]{2, png("b.png", 10, 10), "b3", "Downloads", 10, 10},
                new Object[]{1, png("c.png", 10, 10), "b1", "Camera", 10, 10});
        // Simulates MediaStore announcing a change; the page is expected to requery without being
        // reopened.
        app.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        shadowOf(Looper.getMainLooper()).idle();

        // The folder list is rebuilt from the new rows, newest folder first.
        assertEquals(List.of("Downloads", "Camera"), picker.albumNames());
    }
}
