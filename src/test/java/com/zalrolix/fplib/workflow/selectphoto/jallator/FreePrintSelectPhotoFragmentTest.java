/*
 * Tests the own-cloud album page against the fake server of `BackendRule`. With the account marked
 * logged in, the picker opens on "My albums" and waits for the three albums the server returns.
 * Opening the 1200-photo album must take two `albums/info` requests of up to 1000 each. The first
 * photo's id, thumbnail URL and timestamp are then checked. `@After` resets the static login flag.
 */
package com.zalrolix.fplib.workflow.selectphoto.jallator;

import static org.junit.Assert.assertEquals;

import com.alnoro.backend.BackendRule;
import com.zalrolix.fplib.Account;
import com.zalrolix.fplib.workflow.selectphoto.PickerScreen;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.PhotoAlbumRecycleViewAdapter;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class FreePrintSelectPhotoFragmentTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @After
    public void signOut() {
        Account.setHasLogin(false);
    }

    @Test
    public void browsesTheAlbumsOnTheServerAndReadsABigAlbumPageByPage() throws Exception {
        // Set before the picker opens, so the page asks the server for albums instead of showing a
        // sign-in.
        Account.setHasLogin(true);
        PickerScreen picker = PickerScreen.openOnTab("My albums");
        PhotoAlbumRecycleViewAdapter grid = picker.page().getRecyclerViewAdapter();
        // Loading is asynchronous; `await` keeps checking until all 3 albums are in the adapter.
        BackendRule.await(() -> grid.getAlbumCount() == 3);
        // Album cells appear in the order the server lists them.
        assertEquals(List.of("Summer by the lake", "Nothing yet", "Garden"), picker.albumNames());

        picker.tapAlbum("Summer by the lake");
        // Waits for all 1200 photos and the progress view hidden, so no further page request is on
        // the way.
        BackendRule.await(() -> grid.getPhotoCount() == 1200 && picker.page().getView().findViewById(com.zalrolix.fpnl.R.id.progress_layout).getVisibility() != android.view.View.VISIBLE);

        List<String> pages = new ArrayList<>();
        // Each request is logged as album@from+limit. For 1200 photos at 1000 per page, the second
        // page starts at 1000 and returns the last 200.
        for (Map<String, String> request : backend.server.received("albums/info")) {
            pages.add(request.get("album_id") + "@" + request.get("from") + "+" + request.get("limit"));
        }
        assertEquals(List.of("a-summer@0+1000", "a-summer@1000+1000"), pages);
        Photo first = grid.getPhotos().get(0);
        assertEquals("a-summer-0", first.id);
        // The thumbnail path is the server's base URL plus the photo's relative path.
        assertEquals(backend.server.url() + "photos/summer/0_s.jpg", first.thumbPath);
        // `timestamp` is milliseconds since the epoch, formatted here in the JVM's default time
        // zone.
        assertEquals("2026-07-04 12:30", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(first.timestamp)));
    }

}
