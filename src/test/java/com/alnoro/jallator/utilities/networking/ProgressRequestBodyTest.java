package com.alnoro.jallator.utilities.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import okio.Buffer;

public class ProgressRequestBodyTest {

    @Test
    public void streamsTheFileAndReportsProgressInStepsOfAtLeastFivePercent() throws Exception {
        File photo = File.createTempFile("upload", ".jpg");
        Files.write(photo.toPath(), new byte[100_000]);
        List<Float> progress = new ArrayList<>();

        ProgressRequestBody body = new ProgressRequestBody(photo, progress::add);
        Buffer sent = new Buffer();
        body.writeTo(sent);

        assertEquals(100_000, sent.size());
        assertEquals(100_000, body.contentLength());
        assertEquals(1f, progress.get(progress.size() - 1), 0f);
        for (int i = 1; i < progress.size() - 1; i++) {
            assertTrue(progress.get(i) - progress.get(i - 1) >= 0.05f);
        }
        assertTrue(progress.size() <= 21);
        photo.delete();
    }
}
