/*
 * Tests the cross-promotion page as reached from the home screen. openFromTheHome sends the home's
 * show-page broadcast, takes the intent the home started, builds the page from it and runs the
 * main looper long enough for the page to settle. One test checks each app cell's button text and
 * that tapping a missing app's cell reports a click event to the test backend. The other registers
 * a tiles app with Robolectric's package manager before the page opens, so its cell reads as
 * installed and a tap launches that app.
 */
package com.alnoro.jallator.workflow.pages.fpyw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnoro.backend.BackendRule;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.zalrolix.fpnl.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

/**
 * The cross-promotion page, opened from the home when the experiments ask for it.
 */
@RunWith(RobolectricTestRunner.class)
public class FreePrintYourWorldTest {

    /**
     * The test backend the app talks to; the tests read the requests it received and wait on them.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void theHomeOpensThePageWhichShowsThisAppInstalledOffersTheMissingAppsAndSettles() throws Exception {
        FreePrintYourWorldActivity page = openFromTheHome();
        // No pending layout request means the page has finished laying out after the idle period
        // in openFromTheHome.
        assertFalse(page.getWindow().getDecorView().isLayoutRequested());
        // This app's own cell reads "GOT IT" because the app under test is itself installed.
        assertEquals("GOT IT", ((TextView) page.findViewById(R.id.fpyw_fp).findViewById(R.id.btn_fpyw)).getText().toString());

        TextView photoBooks = page.findViewById(R.id.fpyw_pb).findViewById(R.id.btn_fpyw);
        assertEquals("GET THE APP", photoBooks.getText().toString());

        // Tapping a missing app's button is expected to send a tracking event, checked
        // asynchronously below because the request goes out off the main thread.
        photoBooks.performClick();
        BackendRule.await(() -> backend.received("track/event", "event", "click_fpyw_pb"));
    }

    @Test
    public void anInstalledPhotoTilesAppShowsAsInstalledAndItsCellOpensIt() {
        // The launch intent and resolve info together make the package resolvable as a launcher
        // app, while installPackage makes it visible as installed; the cell's tap is then expected
        // to start an activity in that package.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.zalrolix.fptiles.ww");
        ResolveInfo tiles = new ResolveInfo();
        tiles.activityInfo = new ActivityInfo();
        tiles.activityInfo.packageName = "com.zalrolix.fptiles.ww";
        tiles.activityInfo.name = "com.zalrolix.fptiles.ww.Main";
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.zalrolix.fptiles.ww";
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(installed);
        packages.addResolveInfoForIntent(launch, tiles);

        // The package must be registered before the page opens, since the cells are checked when
        // the page is built.
        FreePrintYourWorldActivity page = openFromTheHome();
        TextView photoTiles = page.findViewById(R.id.fpyw_pt).findViewById(R.id.btn_fpyw);
        assertEquals("GOT IT", photoTiles.getText().toString());
        photoTiles.performClick();
        assertEquals("com.zalrolix.fptiles.ww", shadowOf(page).getNextStartedActivity().getComponent().getPackageName());
    }

    private static FreePrintYourWorldActivity openFromTheHome() {
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        // LocalBroadcastManager delivers through a main-thread handler, so the broadcast reaches
        // the home only once the main looper is idled on the next line.
        LocalBroadcastManager.getInstance(home).sendBroadcast(new Intent(StartActivity.ACTION_SHOW_FPYW));
        shadowOf(Looper.getMainLooper()).idle();

        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(FreePrintYourWorldActivity.class.getName(), opened.getComponent().getClassName());
        // Building the page from the home's own intent keeps whatever extras the home put on it.
        FreePrintYourWorldActivity page = Robolectric.buildActivity(FreePrintYourWorldActivity.class, opened).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3)); // frames and animations
        return page;
    }
}
