/*
 * Runs the background-removal workflow against the rule's local server and checks what its
 * progress listener is told. The first run uploads the photo and reports a removed result with a
 * file under the cache's slazzer folder. A second run for the same photo is answered from that
 * cache without another upload. A file that is not an image ends in a stage report instead of a
 * finished one.
 */
package com.zalrolix.slazzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.alnoro.backend.BackendRule;
import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlazzerWorkflowTest {

    /**
     * Gives each test its own server, whose received log counts the uploads.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /** Records what the workflow reports. */
    private static class Recorder implements SlazzerWorkflow.ProgressListener {
        final List<String> events = new ArrayList<>();
        String file;

        @Override
        public void onStage(int stage) {
            events.add("stage " + stage);
        }

        @Override
        public void onProgress(int stage, int progress) {
        }

        @Override
        public void onFinished(boolean cached, String file) {
            events.add(cached ? "cached" : "removed");
            this.file = file;
        }
    }

    private static Photo localPhoto() throws Exception {
        // a red block on a white background
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Paint red = new Paint();
        red.setColor(Color.RED);
        new Canvas(bitmap).drawRect(10, 10, 30, 20, red);
        File file = new File(ActivityNames.getApplication().getFilesDir(), "block.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Photo photo = new Photo();
        photo.path = "file://" + file.getPath();
        photo.from = Source.Local;
        photo.width = 40;
        photo.height = 30;
        return photo;
    }

    @Test
    public void theBackgroundIsRemovedThroughTheServerAndTheCutOutIsCached() throws Exception {
        Photo photo = localPhoto();
        Recorder first = new Recorder();

        SlazzerWorkflow.startSlazzerWorkFlow(new SlazzerWorkflow.WorkflowParams(photo, null, 90), first);
        // The run finishes off the test thread, so the test waits until the recorder has any
        // event.
        BackendRule.await(() -> !first.events.isEmpty());

        assertEquals("[removed]", first.events.toString());
        // The removed file is placed under the cache root's slazzer folder, the place the second
        // run reads it from.
        assertTrue(first.file.startsWith(SlazzerCache.getInstance().getCacheRoot() + "/slazzer/"));
        assertEquals(1, backend.server.received("slazzer/upload").size());

        // the same photo again comes from the cache, at once and without the server
        Recorder second = new Recorder();
        // No wait here: for a cached photo the assertions below hold as soon as
        // startSlazzerWorkFlow returns.
        SlazzerWorkflow.startSlazzerWorkFlow(new SlazzerWorkflow.WorkflowParams(photo, null, 90), second);
        assertEquals("[cached]", second.events.toString());
        assertEquals(first.file, second.file);
        assertEquals(1, backend.server.received("slazzer/upload").size());
    }

    @Test
    public void aPhotoTheServerCannotReadEndsInTheFailureStage() throws Exception {
        File notAnImage = new File(ActivityNames.getApplication().getFilesDir(), "notes.txt");
        try (FileOutputStream out = new FileOutputStream(notAnImage)) {
            out.write("not a picture".getBytes());
        }
        Photo photo = new Photo();
        photo.path = notAnImage.getPath();
        photo.from = Source.Local;
        Recorder recorder = new Recorder();

        SlazzerWorkflow.startSlazzerWorkFlow(new SlazzerWorkflow.WorkflowParams(photo, null, 90), recorder);
        BackendRule.await(() -> !recorder.events.isEmpty());

        assertEquals("[stage 3]", recorder.events.toString());
    }
}
