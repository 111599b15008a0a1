/*
 * Backs a password-gated developer menu. The host activity calls checkPermissionThenPrompt or
 * showPasswordDialog. Only when the typed password's hash matches does the handler register itself
 * as the DeveloperDialog listener and show that dialog. The callbacks then act on app-wide
 * singletons such as UserSession, PreferenceStore, NetworkSession, AppController and
 * PushRegistration: they log out, wipe install ids and preference files, store debug flags or end
 * the process. applyOldInstallId works apart from the menu and pushes a previously stored install
 * id into crash reporting, analytics, auto-login and the network client.
 */
package com.alnoro.jallator.tools;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.alnoro.jallator.AppController;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.info.InstallInfo;
import com.alnoro.jallator.info.Price;
import com.alnoro.jallator.info.UserSession;
import com.alnoro.jallator.push.PushRegistration;
import com.alnoro.jallator.push.PushTokenHelper;
import com.alnoro.jallator.utilities.networking.NetworkClient;
import com.alnoro.jallator.utilities.networking.NetworkSession;
import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;
import com.alnoro.wrenda.commonlibrary.model.ServerKind;
import com.alnoro.wrenda.commonlibrary.tools.AnalyticsTools;
import com.alnoro.wrenda.commonlibrary.tools.HashUtils;
import com.alnoro.wrenda.commonlibrary.tools.PermissionHelper;
import com.alnoro.wrenda.commonlibrary.view.DeveloperDialog;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager;

import java.io.File;

public class AccountResetHandler implements DeveloperDialog.Listener {

    /**
     * Both storage permissions are requested together, though only write access is checked before
     * prompting.
     */
    private static final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private final boolean checked = false;

    private FragmentActivity activity;

    public AccountResetHandler(FragmentActivity activity) {
        this.activity = activity;
    }

    public void checkPermissionThenPrompt() {
        // When write access is missing, the request uses request code 1 and this method returns
        // without showing the password dialog.
        if (!PermissionHelper.getInstance().hasPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // Need prompt user to grant permission
            PermissionHelper.getInstance().requestPermissions(activity, storagePermissions, 1, true);
        } else {
            showPasswordDialog();
        }

    }

    /**
     * Apply an existing old install id to Crashlytics, analytics and the UserSession auto login state
     */
    public AccountResetHandler applyOldInstallId() {
        String oldId = com.alnoro.wrenda.commonlibrary.data.InstallIdStorage.checkOldIdExisted();

        // TextUtils.isEmpty treats null and "" alike, so with no stored old id the method changes
        // nothing.
        if (!TextUtils.isEmpty(oldId)) {
            FirebaseCrashlytics.getInstance().setUserId(oldId);
            AnalyticsTools.setDeviceId(oldId);
            UserSession.setAutoLoginInstallId(oldId);
            PushTokenHelper.uploadPushTokenAndRemoveTempInstallId(PurpleRainApp.getLastInstance(), oldId);
            NetworkClient.getInstance().refreshInstallId();
        }

        // Returns this so the call can be chained after construction, e.g. new
        // AccountResetHandler(activity).applyOldInstallId().
        return this;
    }

    public void showPasswordDialog() {
        // The developer dialog is built before the prompt so the Ok callback can show it; it stays
        // hidden unless the password matches.
        final DeveloperDialog dlg = new DeveloperDialog(activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LinearLayout layout = new LinearLayout(activity);

        final EditText editText = new EditText(activity);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Side margins of 10 dp are converted to pixels for the current screen density.
        lp.leftMargin = AppUtils.dipToPixels(10);
        lp.rightMargin = AppUtils.dipToPixels(10);
        editText.setLayoutParams(lp);
        layout.addView(editText);

        // With setCancelable(false), the back key and outside taps do not close the prompt, so Ok
        // is the only way out.
        final AlertDialog dialog = builder.setTitle("Please input your password").setCancelable(false).setView(layout).setPositiveButton("Ok", (dialogInterface, i) ->
                onPasswordEntered(editText, dlg, dialogInterface, i)).create();

        editText.setSingleLine();
        // 1 is InputType.TYPE_CLASS_TEXT, so the password is typed as ordinary visible text rather
        // than masked.
        editText.setInputType(1);

        dialog.show();
    }

    private void onPasswordEntered(EditText editText, DeveloperDialog dlg, DialogInterface dialogInterface, int i) {
        AppUtils.hideSoftKeyboard(activity);
        // The prompt closes whether or not the password matches, so another attempt needs a fresh
        // showPasswordDialog call.
        dialogInterface.dismiss();

        // The entered password is accepted when its SHA-256 matches the stored hash
        if (editText.getText().length() > 0 && !TextUtils.isEmpty(Price.devPasswordHash) && HashUtils.getSHA256(editText.getText().toString().trim()).equals(Price.devPasswordHash)) {


            // Registering here routes every DeveloperDialog action to the callbacks below. An
            // empty field, an empty stored hash or a mismatch skips both steps, and the input is
            // trimmed before hashing.
            dlg.setListener(this);
            dlg.showDialog();
        }
    }

    private void clearLoginData() {
        UserSession.logoutByUser();
        PreferenceStore p = PreferenceStore.instance();
        p.remove("promo_overlay_info");
        // The install id is overwritten with an empty string rather than removed, and
        // AppController's temporary id is blanked the same way.
        com.alnoro.wrenda.commonlibrary.data.InstallIdStorage.writeInstalledId("");
        PushRegistration.setRegisterID(null);
        NetworkSession.shareInstance().setToken(null);
        AppController.sharedController().setTempInstallId("");

        // The session value is set to "" while the version code key is removed outright.
        p.putString(AppController.PREF_KEY_SESSION, "");
        p.remove("app_version_code");
        MDCardCacheManager.getInstance().setPCUShown(false);

        AnalyticsTools.resetUser();
    }

    /**
     * Reset dev mode data
     */
    @Override
    public void onServerChanged(ServerKind serverKind, String serverName) {
        // A lighter reset than clearLoginData: install ids and stored preferences are left in
        // place.
        UserSession.logoutByUser();
        PushRegistration.setRegisterID(null);
        NetworkSession.shareInstance().setToken(null);
    }

    @Override
    public void onCopyInstallId() {
        ClipboardManager clipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Creates a new text clip to put on the clipboard
        ClipData clip = ClipData.newPlainText("UUID", InstallInfo.getInstallID());
        // Replaces whatever the clipboard held with the current install id, labelled "UUID".
        clipboardManager.setPrimaryClip(clip);
    }

    @Override
    public void onResetAll() {
        // clearLoginData writes through PreferenceStore first, and onClearLocalData then clears
        // that store, so the last step also wipes the values written in the first.
        clearLoginData();
        onResetController();
        onClearLocalData();
    }

    @Override
    public void onClearLocalData() {
        // Blanked here too, so this callback clears the install id even when it runs on its own.
        com.alnoro.wrenda.commonlibrary.data.InstallIdStorage.writeInstalledId("");

        // Delete any matching preference file
        try {
            // Both folders come from the parent of getFilesDir(), the app's data directory: its
            // shared_prefs subfolder and the data directory itself.
            File prefDir = new File(PurpleRainApp.getLastInstance().getBaseContext().getFilesDir().getParent() + "/shared_prefs/");
            File internalF = new File(PurpleRainApp.getLastInstance().getBaseContext().getFilesDir().getParent());
            File[] prefFs = prefDir.listFiles();
            // listFiles returns null for a missing or unreadable folder; the loop then throws
            // NullPointerException, which the catch logs, and the remaining deletion is skipped.
            for( File f : prefFs ) {
                deleteMatchingPrefFile( f );
            }

            prefFs = internalF.listFiles();
            for( File f : prefFs ) {
                deleteMatchingPrefFile( f );
            }
        } catch(Exception e) {
            AnalyticsLogger.error(e.toString());
        }

        // Runs even when file deletion failed part way, because the catch above only logs.
        PreferenceStore.instance().clear();
    }

    private void deleteMatchingPrefFile(File f) {
        String name = f.getName();
        // Matching is by case-sensitive substring, which includes the "secure_" files that
        // SecurePreferences creates. Directories with a matching name are kept.
        if( name.contains( "purlerain_perferences" ) || name.contains( "secure_" ) || name.contains( "pref_autologin" ) || name.contains( "onedrive--pref" ) || name.contains( "clouddrive_pref" ) ) {
            if( f.exists() && f.isFile() ) {
                f.delete();
            }
        }
    }

    @Override
    public void onResetController() {
        AppController.sharedController().reset();
    }

    @Override
    public void onDisplayOptionsChanged(boolean showSimpleProp, boolean showJavaProp, boolean ShowNSLog, boolean ShowLowResOptions, boolean ShowFaceRectOptions, boolean ShowAddressDebugDialog) {
        // Only the last two of the six display flags are stored.
        PreferenceStore.instance().putBoolean("ShowFaceRectOption", ShowFaceRectOptions);
        PreferenceStore.instance().putBoolean("ShowAddressDebugDialog", ShowAddressDebugDialog);
    }

    @Override
    public void onFeatureOptionsChanged(boolean disableLuhnTest, boolean enablePurchaseEventDebug, boolean disableSmartyStreet, boolean disableSmartyStreetFeaturey, boolean disableBraintree) {
        // Other code reads these flags by these exact keys. disableSmartyStreet is not stored.
        PreferenceStore.instance().putBoolean("DisableCCLuhnTest", disableLuhnTest);
        PreferenceStore.instance().putBoolean("FPPurchaseEventShowEnable", enablePurchaseEventDebug);
        PreferenceStore.instance().putBoolean("DisableSmartyStreetFeaturey", disableSmartyStreetFeaturey);
        PreferenceStore.instance().putBoolean("DisableBraintree", disableBraintree);
    }

    @Override
    public void onExitApp() {
        // A Handler built with no arguments posts to the calling thread's Looper, which must
        // exist, so the exit runs after the current callback returns.
        Handler handler = new Handler();
        handler.post(() -> exitApp());
    }

    private static void exitApp() {
        // Ends the whole process with status 0 without finishing activities.
        System.exit(0);
    }

    @Override
    public void onHideKeyboard() {
        AppUtils.hideSoftKeyboard(activity);
    }
}
