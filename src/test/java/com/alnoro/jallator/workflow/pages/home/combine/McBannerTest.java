/*
 * Tests the home's campaign banner on a 360x640 dp screen. Each test starts the home, either with
 * the campaign the test backend serves or with one swapped in by startHomeWithCampaign, then taps
 * the banner and checks the started intent, the dialog shown or the events tracked. The campaign
 * model lives in a static holder shared by all tests, so it is cleared before and after each one.
 * One test stops the backend and presets a promotion to check the bundled promotion banner, and
 * one starts the home as if opened from an ad.
 */
package com.alnoro.jallator.workflow.pages.home.combine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alnoro.backend.BackendRule;
import com.alnoro.jallator.tools.LoadingDialog;
import com.alnoro.jallator.utilities.networking.PromoOverlayState;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.jallator.workflow.pages.homeAnimator.HomeAnimator;
import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;
import com.zalrolix.fpnl.R;
import com.zalrolix.screens.mydeals.upsell.mc.DeeplinkHolder;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * The home's Mc campaign banner: what it shows, what a tap opens and what it reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class McBannerTest {

    /**
     * The test backend serves the gift card campaign and records tracked events.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    @After
    public void endCampaign() {
        // Clearing the static model keeps one test's campaign from reaching another.
        DeeplinkHolder.getInstance().setActivityModel(null);
    }

    /** Starts the home; once the served campaign has come in, this one runs in its place. */
    private static StartActivity startHomeWithCampaign(String json) throws InterruptedException {
        StartActivity home = startHome(new Intent());
        // Waits for the served campaign first, so it cannot arrive later and replace the one set
        // below.
        BackendRule.await(() -> DeeplinkHolder.getInstance().getActivityModel((String) null) != null);
        McActivityModel model = new McActivityModel();
        model.setJsonString(json);
        DeeplinkHolder.getInstance().setActivityModel(model);
        ((HomeCombineFragment) home.getSupportFragmentManager().findFragmentById(R.id.home_content)).showMc();
        return home;
    }

    private static StartActivity startHome(Intent intent) {
        StartActivity home = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    @Test
    public void theServedGiftCardCampaignsBannerShowsIsTrackedAndOpensItsPage() throws Exception {
        // With a plain intent the home shows the campaign the backend serves.
        StartActivity home = startHome(new Intent());
        UrlLoadImageView banner = home.findViewById(R.id.home_mc_banner);
        // The banner must be shown and the enter_screen event received before tapping.
        BackendRule.await(() -> banner.isShown() && backend.received("track/events", "event", "enter_screen"));
        assertNotNull(banner.getBackground()); // the bundled picture the campaign names

        banner.performClick();

        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // A gift card campaign opens its web page with ACTION_VIEW.
        assertEquals("https://example.com/giftcard", opened.getDataString());
        BackendRule.await(() -> backend.received("track/events", "event", "click_mc_giftcard_banner"));
    }

    @Test
    public void aProductCampaignOpensItsDeepLinkInTheApp() throws Exception {
        // A product campaign's deep link uses the app's own scheme.
        StartActivity home = startHomeWithCampaign("{\"activity_name\":\"mcrib_new_1902\",\"banner_url\":\"http://127.0.0.1:1/banner.png\","
                + "\"deeplink_url\":\"fpnl://product/canvas\"}");

        home.findViewById(R.id.home_mc_banner).performClick();

        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals("fpnl://product/canvas", opened.getDataString());
        // The intent is bound to the app's own package, so the link opens in this app.
        assertEquals(home.getPackageName(), opened.getPackage());
    }

    @Test
    public void aPoCampaignShowsItsPageInALoadingDialog() throws Exception {
        // The PO link type makes the tap open a loading dialog instead of starting an activity.
        StartActivity home = startHomeWithCampaign("{\"activity_name\":\"summer_po\",\"banner_url\":\"http://127.0.0.1:1/banner.png\","
                + "\"link_type\":\"PO\",\"deeplink_url\":\"https://example.com/po\"}");

        home.findViewById(R.id.home_mc_banner).performClick();

        assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aPromotionShowsItsBundledBannerAndLeadsToPhotoSelection() throws Exception {
        // a new user: no A/B update has come in yet to suppress the promotion, nor a campaign
        backend.server.stop();
        // The static flag is private, so it is reset by reflection; a value left by an earlier
        // start could otherwise hide the promotion.
        Field suppressed = HomeAnimator.class.getDeclaredField("newUserPOSuppressed");
        suppressed.setAccessible(true);
        suppressed.set(null, false);
        // received_at is now minus 2 days minus 1000 ms, so the stored promotion is just over two
        // days old when the home reads it.
        PreferenceStore.instance().putString(PromoOverlayState.PREF_KEY, "{\"promo_code\":\"FREE10\",\"received_at\":"
                + (System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2) - 1000) + "}");
        StartActivity home = startHome(new Intent());
        UrlLoadImageView banner = home.findViewById(R.id.home_mc_banner);

        assertTrue(banner.isShown());
        // The banner is loaded synchronously from a bundled picture, with no backend.
        assertTrue(banner.isLoaded());
        assertNotNull(banner.getBackground()); // localpo_en_US_files/mc_first_po_normal_24.png

        banner.performClick();

        // Tapping the promotion starts photo selection.
        assertEquals("com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity",
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aHomeOpenedFromAnAdReplaysTheBannerTapOnceTheCampaignComesIn() throws Exception {
        // The click-ad extra makes the home replay the banner tap once the campaign arrives.
        StartActivity home = startHome(new Intent().putExtra(StartActivity.INTENT_PARAM_CLICK_AD, true));

        // the pages started include the cross-promo page that the start's A/B update brings
        java.util.List<String> opened = new java.util.ArrayList<>();
        // getNextStartedActivity removes one intent per call, so each poll drains one and keeps
        // its data string; intents without data add null, which does not match.
        BackendRule.await(() -> {
            Intent next = shadowOf(home).getNextStartedActivity();
            if (next != null) {
                opened.add(next.getDataString());
            }
            return opened.contains("https://example.com/giftcard");
        });
    }
}
