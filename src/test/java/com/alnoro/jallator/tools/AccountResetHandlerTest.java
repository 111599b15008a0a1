/*
 * Drives the hidden developer menu on the home screen. A long press on the logo, a
 * storage-permission grant when one is needed and a password prompt lead either back to the prompt
 * or to a menu titled Developer. The tests then find the menu's controls by their text and use
 * them to switch the backend, store debug flags, copy the install id and reset local data.
 * Price.devPasswordHash is static state that enables the menu; each test sets it, and lock()
 * clears it afterwards.
 */
package com.alnoro.jallator.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.jallator.info.Price;
import com.alnoro.jallator.push.PushRegistration;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.alnoro.wrenda.commonlibrary.data.InstallationInfo;
import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;
import com.alnoro.wrenda.commonlibrary.model.ServerKind;
import com.alnoro.wrenda.commonlibrary.tools.HashUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AccountResetHandlerTest {

    /**
     * JUnit creates a new instance for each test method, so each test gets its own freshly set-up
     * home activity.
     */
    private final StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();

    @After
    public void lock() {
        // Clearing the hash after every test keeps a password set in one test from opening the
        // menu in the next.
        Price.devPasswordHash = null;
    }

    /** A long press on the home's logo asks for the password, once the storage permission is granted. */
    private AlertDialog enterPassword(String password) {
        String storage = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        boolean granted = activity.checkSelfPermission(storage) == android.content.pm.PackageManager.PERMISSION_GRANTED;
        activity.findViewById(com.zalrolix.fpnl.R.id.home_header_logo).performLongClick();
        // The permission is requested only while it is missing. The test answers that request
        // itself, with request code 1, after which the password prompt is the latest dialog.
        if (!granted) {
            assertEquals(storage, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
            shadowOf(activity.getApplication()).grantPermissions(storage);
            activity.onRequestPermissionsResult(1, new String[]{storage}, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        }
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        findByText(prompt.getWindow().getDecorView(), EditText.class, "").setText(password); // the empty password field
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns the newest dialog after the click. That is the prompt again when the password is
        // refused, or the developer menu when it is accepted.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Searches the view tree depth-first for the first view of the given type whose text equals
     * text exactly, and returns null if none matches. For example, findByText(root,
     * EditText.class, "") returns the first empty edit field, which is how the password box is
     * found.
     */
    public static <T extends TextView> T findByText(View view, Class<T> type, String text) {
        if (type.isInstance(view) && text.contentEquals(((TextView) view).getText())) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = findByText(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String title(AlertDialog dialog) {
        // Reads the title view of the AppCompat alert layout, which is how the tests tell the
        // prompt from the menu.
        return ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString();
    }

    @Test
    public void theMenuOpensOnlyForThePasswordWhoseHashTheBackendSent() {
        // With no hash set, even the right password leaves the prompt showing.
        assertEquals("Please input your password", title(enterPassword("letmein")));

        Price.devPasswordHash = HashUtils.getSHA256("letmein");
        assertEquals("Please input your password", title(enterPassword("guess")));
        // Spaces around the password still open the menu, so only the trimmed text is expected to
        // match the hash.
        assertEquals("Developer", title(enterPassword(" letmein ")));
    }

    @Test
    public void savingTheMenuSwitchesTheBackendLogsOutAndStoresTheDebugFlags() {
        Price.devPasswordHash = HashUtils.getSHA256("letmein");
        // A registration id is set so the logout on save can be seen clearing it.
        PushRegistration.setRegisterID("tok");
        AlertDialog menu = enterPassword("letmein");
        View content = menu.getWindow().getDecorView();

        findByText(content, RadioButton.class, "STAGE").setChecked(true);
        findByText(content, CheckBox.class, "Show face rectangles").setChecked(true);
        findByText(content, CheckBox.class, "Disable SmartyStreets features").setChecked(true);
        // Saving applies the choices. Idling the main looper runs any work the save posts before
        // the checks read the results.
        menu.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(ServerKind.STAGE, ActivityNames.getServerKind());
        // Choosing STAGE also changes the server URL that ActivityNames reports.
        assertEquals("https://stage.purplerain.invalid/", ActivityNames.getServerUrl());
        assertEquals("", PushRegistration.getRegisterID());
        assertTrue(PreferenceStore.instance().getBoolean("ShowFaceRectOption", false));
        assertTrue(PreferenceStore.instance().getBoolean("DisableSmartyStreetFeaturey", false));
        // The unchecked Luhn option must not come out as turned on.
        assertFalse(PreferenceStore.instance().getBoolean("DisableCCLuhnTest", false));
    }

    @Test
    public void resetAllForgetsTheLoginAndClearsTheLocalSettingsFiles() {
        // The install id is read before anything else, so the test can show it is first copied as
        // is and later replaced.
        String installId = InstallationInfo.getInstalledId();
        Price.devPasswordHash = HashUtils.getSHA256("letmein");
        View menu = enterPassword("letmein").getWindow().getDecorView();
        findByText(menu, Button.class, "Copy install id").performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(installId, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Data is seeded in three stores the reset must reach: the encrypted login file, the
        // auto-login preferences and the shared PreferenceStore.
        new SecurePreferences("login").putString("token", "t");
        activity.getSharedPreferences("pref_autologin", Context.MODE_PRIVATE).edit().putString("customer_base_id", "C-1").commit();
        PreferenceStore.instance().putString("promo_overlay_info", "{}");
        // shared_prefs sits next to the files directory, and SecurePreferences("login") keeps its
        // data there in secure_login.xml.
        File prefs = new File(activity.getFilesDir().getParent(), "shared_prefs");

        // Nothing is idled after this click, so the checks below expect the reset to be complete
        // when the click returns.
        findByText(menu, Button.class, "Reset all").performClick();

        assertNull(PreferenceStore.instance().getString("promo_overlay_info", null));
        assertNotEquals(installId, InstallationInfo.getInstalledId());
        assertFalse(new File(prefs, "secure_login.xml").exists());
        assertNull(activity.getSharedPreferences("pref_autologin", Context.MODE_PRIVATE).getString("customer_base_id", null));
    }
}
