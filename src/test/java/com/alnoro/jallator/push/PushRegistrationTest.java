/*
 * Runs push registration against the fake backend from BackendRule. One test relaunches the home
 * after the external files are wiped; the other registers with an empty token. The stored
 * registration id and the install id are static state, so each test seeds them itself before
 * anything starts.
 */
package com.alnoro.jallator.push;

import static org.junit.Assert.assertEquals;

import com.alnoro.backend.BackendRule;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.wrenda.commonlibrary.data.InstallIdStorage;
import com.alnoro.wrenda.commonlibrary.data.InstallationInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void aReinstallTakesItsOldInstallIdBackAndRegistersTheStoredTokenAgain() throws Exception {
        PushRegistration.setRegisterID("tok-123");
        // The install id is written before the external folder is emptied, so the start must find
        // OLD-INSTALL in a copy kept somewhere else.
        InstallIdStorage.writeInstalledId("OLD-INSTALL");
        // the uninstall took the app's own external folder with it
        for (File file : RuntimeEnvironment.getApplication().getExternalFilesDir(null).listFiles()) {
            file.delete();
        }

        Robolectric.buildActivity(StartActivity.class).setup();
        // Registration reaches the server asynchronously, so the test polls the fake server until
        // a push/register request has arrived.
        BackendRule.await(() -> !backend.server.received("push/register").isEmpty());
        // The stored id is blanked once registration has been sent. The last assertion still
        // expects OLD-INSTALL from InstallationInfo, so it must report the value read during the
        // start.
        InstallIdStorage.writeInstalledId("");

        assertEquals("tok-123", backend.server.pushToken("com.zalrolix.fpnl"));
        assertEquals("GCM", backend.server.received("push/register").get(0).get("type"));
        // The reinstall is reported to the server as a first launch.
        assertEquals("1", backend.server.received("push/register").get(0).get("first_launch"));
        assertEquals("OLD-INSTALL", InstallationInfo.getInstalledId());
    }

    @Test
    public void aRefusedTokenKeepsTheOneStoredBefore() throws Exception {
        PushRegistration.setRegisterID("old");
        // An empty token is registered. The request is still sent, but the id stored before must
        // survive it.
        PushRegistration.register(RuntimeEnvironment.getApplication(), "", "com.zalrolix.fpnl", true);
        BackendRule.await(() -> backend.server.received("push/register").size() == 1);
        // The short sleep and the main-looper idle let reply handling posted to the main thread
        // finish before the stored id is read.
        Thread.sleep(100);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals("old", PushRegistration.getRegisterID());
    }
}
