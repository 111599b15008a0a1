/*
 * Checks how a banner URL is resolved for a fixed 360 by 800 dp screen. An image URL's %@
 * placeholder is filled with the screen's suffix. Any other URL is fetched once from the local
 * server, and its JSON answer carries the banner text.
 */
package com.zalrolix.views;

import static org.junit.Assert.assertEquals;

import com.alnoro.backend.BackendRule;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class BannerLoaderTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Test
    public void anImageBannerGetsTheScreensSuffixAndAnyOtherUrlItsLiveBanner() {
        assertEquals("https://cdn.example.com/mug_banner_aspect_ratio_2.png",
                BannerLoaderKtKt.getBannerByUrl("https://cdn.example.com/mug_banner%@.png", false));

        JSONObject live = (JSONObject) BannerLoaderKtKt.getBannerByUrl(backend.server.url() + "banners/mug_sale", false);

        assertEquals("Mugs 50% off today", live.optString("text"));
        assertEquals(1, backend.server.received("banners/mug_sale").size());
    }
}
