/*
 * Builds the client description that ClientParams sends and checks its flags, strings of "1" or
 * "0", against the apps the Robolectric package manager reports as installed. It also checks that
 * the list of experiment names depends on the country set in ActivityNames.
 */
package com.alnoro.jallator.utilities.networking.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.alnoro.wrenda.commonlibrary.model.CountryCode;
import com.alnoro.wrenda.commonlibrary.tools.install.AppInstallUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ClientParamsTest {

    /**
     * Registers a bare package with the shadow package manager, so install checks see that app as
     * present.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void describesTheDeviceAndWhichSiblingAppsAreMissing() throws Exception {
        // With no sibling apps installed, has_uninstalled_apps is "1" and has_pb_install is "0".
        JSONObject params = ClientParams.getClientParam("req-1", true);
        assertEquals("req-1", params.getString("request_id"));
        assertEquals("1", params.getString("is_app_enter_foreground"));
        assertEquals("1", params.getString("first_launch"));
        assertEquals("1", params.getString("has_uninstalled_apps"));
        assertEquals("0", params.getString("has_pb_install"));

        for (String app : new String[]{AppInstallUtils.PACKAGE_PT, AppInstallUtils.PACKAGE_PB, AppInstallUtils.PACKAGE_FP,
                AppInstallUtils.PACKAGE_INK_US, AppInstallUtils.PACKAGE_GIFT}) {
            install(app);
        }
        // After the five packages are installed, has_uninstalled_apps drops to "0". A null request
        // id leaves the request_id key out entirely.
        params = ClientParams.getClientParam(null, false);
        assertFalse(params.has("request_id"));
        assertEquals("0", params.getString("has_uninstalled_apps"));
        assertEquals("1", params.getString("has_pb_install"));
        // has_fc_install stays "0" because its app was not among those installed.
        assertEquals("0", params.getString("has_fc_install"));
    }

    @Test
    public void usOnlyExperimentsAreAskedForInTheUsVersion() {
        assertTrue(names().contains("usstreet_autocomplete_experiment"));
        // Switching to the UK drops the US-only experiment, while shared ones such as app_tray
        // stay.
        ActivityNames.setCountry(CountryCode.COUNTRY_UK);
        assertFalse(names().contains("usstreet_autocomplete_experiment"));
        assertTrue(names().contains("app_tray"));
    }

    /**
     * The array is turned into its JSON text, so contains acts as a plain substring test: a name
     * that holds another as part of it would also match.
     */
    private static String names() {
        JSONArray names = ClientParams.getExperimentNames();
        return names.toString();
    }
}
