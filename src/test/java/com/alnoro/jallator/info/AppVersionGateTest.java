/*
 * Checks AppVersionGate. meetMinimumVersion compares a stored minimum version name with the app's
 * version part by part, and falls back to a stored minimum version code when no name is stored.
 * showUpdateDialog shows a dialog whose confirm button leaves the activity running.
 */
package com.alnoro.jallator.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The app's own version is 1.0.0, code 1 (the manifest). */
@RunWith(RobolectricTestRunner.class)
public class AppVersionGateTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void comparesTheStoredMinimumWithTheAppVersionPartByPart() {
        // Nothing is stored yet, so the app passes.
        assertTrue(AppVersionGate.meetMinimumVersion(app));

        AppVersionGate.setSupportedMininumVersion("1.0.0");
        assertTrue(AppVersionGate.meetMinimumVersion(app));
        AppVersionGate.setSupportedMininumVersion("1.2.0");
        // 1.2.0 is ahead at the second part, because 2 > 0.
        assertFalse(AppVersionGate.meetMinimumVersion(app));
        // The first part decides, 0 < 1, so the larger 10 in the second part does not matter.
        AppVersionGate.setSupportedMininumVersion("0.10.5");
        assertTrue(AppVersionGate.meetMinimumVersion(app));
    }

    @Test
    public void withoutAStoredNameTheStoredVersionCodeDecides() {
        // Code 2 is above the app's code 1, so the app falls short. Code 1 equals it and passes.
        PreferenceStore.instance().putInt("min_supported_version_code", 2);
        assertFalse(AppVersionGate.meetMinimumVersion(app));
        PreferenceStore.instance().putInt("min_supported_version_code", 1);
        assertTrue(AppVersionGate.meetMinimumVersion(app));
    }

    @Test
    public void theUpdateDialogOnlyInforms() {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        AppVersionGate.showUpdateDialog(activity);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Update available", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Confirming does not finish StartActivity.
        assertFalse(activity.isFinishing());
    }
}
