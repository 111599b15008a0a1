/*
 * Checks image loading into an ImageView through a listener that stores either the loaded Bitmap
 * or the FailReason in result[0] and opens a latch. One test displays a generated PNG through the
 * display helper, which shows a progress view during the load and hides it afterwards. The other
 * passes a missing path to ImageLoader and expects a failure with a cause and the options' fail
 * drawable on the view. awaitLoad alternates idling the main looper with short waits until the
 * latch opens.
 */
package com.zalrolix.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalrolix.fplib.workflow.edit.PhotoEditActivityTest;
import com.zalrolix.image.loader.FailReason;
import com.zalrolix.image.loader.ImageSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private final ImageView view = new ImageView(RuntimeEnvironment.getApplication());
    private final CountDownLatch done = new CountDownLatch(1);
    /**
     * Holds the last object the listener received, a Bitmap on success or a FailReason on failure,
     * so each test casts it to the outcome it expects.
     */
    private final Object[] result = new Object[1];
    /**
     * Both callbacks count the latch down, so awaitLoad returns on either outcome and a wrong
     * outcome shows up as a failed cast or assertion.
     */
    private final ImageLoadingListener listener = new SimpleImageLoadingListener() {
        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
            result[0] = failReason;
            done.countDown();
        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            result[0] = loadedImage;
            done.countDown();
        }
    };

    @Test
    public void showsAFileInTheViewAndHandsItsBitmapToTheListener() throws Exception {
        // The file is 40 by 30 while the view is 100 by 100, so the size checks below show that
        // the bitmap keeps the file's size.
        File png = PhotoEditActivityTest.png("photo.png", 40, 30);
        View progress = new View(RuntimeEnvironment.getApplication());
        view.setLayoutParams(new ViewGroup.LayoutParams(100, 100));

        ImageViewUtilsKtKt.display(view, "file://" + png.getPath(), progress, null, listener);
        // Checked before waiting: the progress view must already be shown while the load is still
        // running.
        assertEquals(View.VISIBLE, progress.getVisibility());
        awaitLoad();

        Bitmap loaded = (Bitmap) result[0];
        assertEquals(40, loaded.getWidth());
        assertEquals(30, loaded.getHeight());
        // The view's drawable must wrap the same bitmap that was handed to the listener.
        assertEquals(loaded, ((BitmapDrawable) view.getDrawable()).getBitmap());
        assertEquals(View.GONE, progress.getVisibility());
    }

    @Test
    public void aMissingFileFailsAndShowsTheFailImage() throws Exception {
        // The fail image is a framework drawable so its resource id can be matched through the
        // drawable's shadow.
        ImageLoaderOptions options = new ImageLoaderOptions.Builder().showImageOnFail(android.R.drawable.ic_delete).build();

        ImageLoader.getInstance().displayImage(new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing.png").getPath(), view, new ImageSize(50, 50), options, listener);
        awaitLoad();

        assertNotNull(((FailReason) result[0]).getCause());
        assertEquals(android.R.drawable.ic_delete, shadowOf(view.getDrawable()).getCreatedFromResId());
    }

    private void awaitLoad() throws InterruptedException {
        // At most 500 rounds of an idle plus a 10 ms wait, about five seconds, so callbacks posted
        // to the main looper can run while this thread waits.
        for (int i = 0; i < 500 && done.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            done.await(10, TimeUnit.MILLISECONDS);
        }
        // Fails if neither callback opened the latch within those rounds.
        assertEquals(0, done.getCount());
    }
}
