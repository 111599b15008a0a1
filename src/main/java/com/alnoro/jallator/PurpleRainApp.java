package com.alnoro.jallator;

import com.alnoro.wrenda.commonlibrary.tools.TaskExecutor;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.alnoro.jallator.facedetection.FaceDataSaver;
import com.alnoro.jallator.info.UserSession;
import com.alnoro.jallator.secure.preferences.SecureSharedPreferences;
import com.alnoro.jallator.workflow.pages.account.SigninActivity;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.wrenda.commonlibrary.data.BaseApplication;
import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;
import com.alnoro.wrenda.commonlibrary.model.AppConfig;
import com.alnoro.wrenda.commonlibrary.model.CountryCode;
import com.zalrolix.MyDealsUpsellHelper;
import com.zalrolix.fplib.FplibApp;
import com.zalrolix.fplib.FplibCallback;
import com.zalrolix.fpnl.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's Application. The instance created last is kept for code that has no Context at hand.
 */
public class PurpleRainApp extends BaseApplication {

    private static final String PREF_APP_VERSION_CODE = "app_version_code";

    private static PurpleRainApp lastInstance;

    private final Map<String, SecureSharedPreferences> securePreferences = new HashMap<>();

    /**
     * True on the first start after install, or after the settings were reset.
     */
    public boolean isFirstLaunch;

    /**
     * What the payment module found out about the device's wallet: it can pay now (ready), or it
     * could once set up (supported).
     */
    private boolean paymentReady;
    private boolean paymentSupported;

    public static PurpleRainApp getLastInstance() {
        return lastInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        lastInstance = this;
        // MyDeals keeps the app, its settings and its country (ActivityNames) and starts the photo
        // library, whose own-cloud albums ask for the app's sign-in
        MyDealsUpsellHelper.getInstance().initApplication(this, new AppConfig(),
                CountryCode.valueOf("COUNTRY_" + getString(R.string.app_country))).registerFplibWithApplication(new FplibCallback() {
                    @Override
                    public FplibApp.SelectPhotoCommonInterface getSelectPhotoCommonInterface() {
                        return null;
                    }

                    @Override
                    public FplibApp.LoginHandler getLoginHandler() {
                        // once signed in, the home comes back to the front (the flags go on with the
                        // sign-in's extras) and opens the photo picker again
                        return activity -> activity.startActivity(new Intent(activity, SigninActivity.class)
                                .putExtra("ForwardPage", "workflow.pages.home.StartActivity")
                                .putExtra(StartActivity.INTENT_PARAM_JUMP_TO_SELECT_PHOTO, true)
                                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
                    }

                    @Override
                    public FplibApp.PhotoPermissionCallback getPhotoPermissionCallback() {
                        return null;
                    }
                });
        // a session kept from an earlier start reaches MyDeals and the photo library's albums
        UserSession.joinMyDeals();
        // the faces found in picked photos go onto their cart items
        FaceDataSaver.getsInstance();
        PreferenceStore settings = PreferenceStore.instance();
        isFirstLaunch = settings.getInt(PREF_APP_VERSION_CODE, -1) == -1;
        settings.putInt(PREF_APP_VERSION_CODE, versionCode());
    }

    private int versionCode() {
        try {
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /** What a screen tells the app as a whole. */
    public enum AppEvent {
        /** An order's last page sends the user home: the upsell offers start over. */
        BacktoHome_ResetUpsell,
        /** The user turned the MyDeals offers down: they start over too. */
        MyDeals_NoThanks
    }

    public void handleEvent(AppEvent event) {
        com.zalrolix.screens.mydeals.upsell.UpsellManager.getInstance().resetUpsell();
    }

    /** Handles the event on the main thread once the caller returns. */
    public void postEvent(AppEvent event) {
        postToMainThread(() -> handleEvent(event));
    }

    /**
     * Queues the task on the main thread, also when called from it: the task runs after the
     * caller returns.
     */
    public void postToMainThread(Runnable task) {
        mainHandler.post(task);
    }

    /**
     * The app's private data folder.
     */
    public String getAppDataPath() {
        return getFilesDir().getAbsolutePath();
    }

    /**
     * The encrypted preferences file of that name, one instance per name.
     */
    public synchronized SecureSharedPreferences getSecurePreferences(String name) {
        SecureSharedPreferences preferences = securePreferences.get(name);
        if (preferences == null) {
            preferences = new SecureSharedPreferences(this, name);
            securePreferences.put(name, preferences);
        }
        return preferences;
    }

    public boolean isPaymentReady() {
        return paymentReady;
    }

    public boolean isPaymentSupported() {
        return paymentSupported;
    }

    /**
     * The folder of the saved carts: one folder per cart id holding its ".psl" item files.
     */
    public String getCartRootPath() {
        return getAppDataPath() + "/carts";
    }

    /**
     * Runs the task on a background thread.
     */
    public void runInBackground(Runnable task) {
        TaskExecutor.execute(task);
    }
}
