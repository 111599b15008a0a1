/*
 * Checks downloads by the FontManager singleton. Fonts are fetched from URLs, here file URIs of
 * temporary files, into font_asset under the app data path and named by the URL's hash. Progress
 * reaches the test through a FontLoadListener that appends "loaded", "failed" or "all" to the
 * events list, so each test compares the exact order of callbacks.
 */
package com.alnoro.jallator.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnoro.backend.BackendRule;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.wrenda.commonlibrary.tools.HashUtils;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManagerTest;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FontManagerTest {

    private final List<String> events = new ArrayList<>();

    private final FontManager.FontLoadListener listener = new FontManager.FontLoadListener() {
        @Override
        public void onFontLoaded(String fontName) {
            events.add("loaded");
        }

        @Override
        public void onFontLoadFailed(String fontName) {
            events.add("failed");
        }

        @Override
        public void onAllFontsLoaded() {
            events.add("all");
        }
    };

    @Test
    public void aDesignsRemoteFontIsDownloadedIntoTheAppDataFolderWhenTheDesignsLoad() throws Exception {
        File source = File.createTempFile("cdn-font", ".ttf");
        // Five bytes, so a cached copy of length 5 shows that the whole file was copied.
        Files.write(source.toPath(), new byte[]{0, 1, 0, 0, 42});
        String url = source.toURI().toString();
        FontManager fonts = FontManager.getInstance();
        fonts.setListener(listener);
        // the designs of the home's config load, the frames naming a font on the CDN
        JSONObject config = DynamicTemplateManagerTest.designerConfig();
        // The frames options point at a new template whose style names a CDN font, and loading the
        // designs then requests that font.
        config.getJSONObject("dynamic_pcu").getJSONObject("options").getJSONObject("frames").put("font_key", "frames_fonts");
        config.getJSONObject("templates").put("frames_fonts", new JSONObject().put("style",
                new JSONObject().put("cdn", new JSONObject().put("name", "Cdn Sans").put("face_url", url))));

        DynamicTemplateManager.getInstance().loadFromJson(config);
        // Right after loadFromJson the font is not loaded yet; the callbacks arrive later, so the
        // test waits for two of them.
        assertFalse(fonts.allLoaded());
        BackendRule.await(() -> events.size() >= 2);

        assertEquals(List.of("loaded", "all"), events);
        File cached = new File(PurpleRainApp.getLastInstance().getAppDataPath(),
                "font_asset/" + HashUtils.getStringHash(url) + ".ttf");
        assertEquals(5, cached.length());
        assertTrue(fonts.allLoaded());
    }

    @Test
    public void aFailedDownloadIsReportedAndTriedAgainByLoadAll() throws Exception {
        // A unique name per run keeps the file absent, so the first request fails.
        File missing = new File(System.getProperty("java.io.tmpdir"), "no-such-font-" + System.nanoTime() + ".ttf");
        FontManager fonts = FontManager.getInstance();
        fonts.setListener(listener);

        fonts.requestFont(missing.toURI().toString());
        BackendRule.await(() -> events.size() >= 1);
        assertEquals(List.of("failed"), events);

        Files.write(missing.toPath(), new byte[]{1, 2, 3});
        // Once the file exists, loadAll retries the failed URL, which adds "loaded" and then "all"
        // after the earlier "failed".
        fonts.loadAll();
        BackendRule.await(() -> events.size() >= 3);
        assertEquals(List.of("failed", "loaded", "all"), events);
        missing.delete();
    }
}
