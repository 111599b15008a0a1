package com.alnoro.jallator.workflow.pages.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alnoro.jallator.Cart;
import com.alnoro.jallator.config.AmplitudeTracker;
import com.alnoro.jallator.facedata.FaceDataStore;
import com.alnoro.jallator.facedetection.FaceDataSaver;
import com.alnoro.jallator.info.Price;
import com.alnoro.jallator.tools.AccountResetHandler;
import com.alnoro.jallator.tools.NewPhotoRemindDialog;
import com.alnoro.jallator.tools.SelectedPhotos;
import com.alnoro.jallator.utilities.networking.CartNetworkController;
import com.alnoro.jallator.utilities.networking.ConfigLoader;
import com.alnoro.jallator.workflow.pages.fpyw.FreePrintYourWorldActivity;
import com.alnoro.jallator.workflow.pages.home.combine.HomeCombineFragment;
import com.alnoro.jallator.workflow.pages.home.combine.McHomeActions;
import com.alnoro.jallator.workflow.pages.home.view.FreePCUDrawerItemView;
import com.alnoro.jallator.workflow.pages.home.view.HomeBgImageView;
import com.alnoro.jallator.workflow.pages.home.view.SpringboardGiftItem;
import com.alnoro.jallator.workflow.pages.home.view.SpringboardItem;
import com.alnoro.jallator.workflow.pages.upsell.UpsellType;
import com.alnoro.jallator.workflow.pages.upsell.mydeals.UpsellFlowManager;
import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;
import com.alnoro.wrenda.commonlibrary.tools.install.AppInstallUtils;
import com.zalrolix.MyDealsCallbacks;
import com.zalrolix.MyDealsUpsellHelper;
import com.zalrolix.fplib.facedetection.WDFaceResult;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.common.Photo;
import com.zalrolix.fpnl.R;
import com.zalrolix.image.ImageLoader;
import com.zalrolix.mydeaslib.MyDealsProduct;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellSource;
import com.zalrolix.screens.mydeals.upsell.mc.MyDealsData;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The app's start and home screen: the background and moving header, the home content
 * (HomeCombineFragment) and the drawer. At start it restores the saved cart.
 */
public class StartActivity extends AppCompatActivity {

    /** Extra: the home was opened from an ad; the campaign banner's click is replayed. */
    public static final String INTENT_PARAM_CLICK_AD = "INTENT_PARAM_CLICK_AD";
    /** Extra: go straight on to photo selection. */
    public static final String INTENT_PARAM_JUMP_TO_SELECT_PHOTO = "INTENT_PARAM_JUMP_TO_SELECT_PHOTO";

    /** Local broadcasts the home follows. */
    public static final String ACTION_SHOW_FPYW = "action_show_freeprint_your_world";
    public static final String ACTION_SHOW_MCRIB = "action_show_mcrib";
    public static final String ACTION_SHOW_INVITE_EARN = "action_show_invite_earn";
    public static final String ACTION_SAVE_ORDER_LOAD_FINISHED = "save_order_load_finished";

    /** Drawer key of the free-magnet row. */
    static final String DRAWER_FREE_MAGNET = "free_magnet";

    private DrawerLayout drawer;
    private HomeBgImageView background;
    private HomeCombineFragment homeFragment;
    private AccountResetHandler developerMenu;
    private NewPhotoRemindDialog reminder;

    /**
     * The drawer's deals: a deal opens its product's offer, and its checkout goes on to the address
     * step of the upsell flow.
     */
    private final MyDealsCallbacks.MyDealsStatusListener drawerDeals = new MyDealsCallbacks.MyDealsStatusListener() {
        @Override
        public void onBack(MyDealsCallbacks.MyDealsEntryPoint entryPoint, MyDealsCallbacks.MyDealsAction action) {
            leaveDeals();
        }

        @Override
        public void onNoThanks(FragmentActivity activity) {
            leaveDeals();
        }

        /** The deals end: MyDeals' state is reset and the home comes back, closing the deals' screens. */
        private void leaveDeals() {
            MyDealsUpsellHelper.getInstance().resetMyDealsState();
            startActivity(new Intent(StartActivity.this, StartActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        }

        @Override
        public void onCheckOut(boolean isMcFlow) {
            UpsellFlowManager.getInstance().handleAddressStep(StartActivity.this, isMcFlow);
        }

        @Override
        public void onGoFPUpsell(ProductType type, MyDealsProduct deal, boolean fromMyDeals, UpsellSource source) {
            UpsellFlowManager.gotoFPUpsell(StartActivity.this, type, deal, fromMyDeals, source);
        }
    };

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (String.valueOf(intent.getAction())) {
                case ACTION_SHOW_FPYW:
                    startActivity(new Intent(StartActivity.this, FreePrintYourWorldActivity.class));
                    break;
                case ACTION_SHOW_MCRIB:
                    homeFragment.showMc();
                    // a McRib campaign (McHomeActions' mcrib cases) or the McRib Deluxe's flow
                    background.setMcRibHome(McHomeActions.getMcType() == UpsellType.McCanvas || McRibDeluxeManager.getInstance().isActive());
                    background.refreshBackground();
                    break;
                case ACTION_SHOW_INVITE_EARN:
                    homeFragment.showEarnBonusEntry();
                    break;
                case ACTION_SAVE_ORDER_LOAD_FINISHED:
                    homeFragment.updateSavedCart();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        drawer = findViewById(R.id.root_layout);
        background = findViewById(R.id.home_background);
        if (savedInstanceState == null) {
            // analytics, which also follows the screen in front (the address module asks for it)
            AmplitudeTracker.getInstance().initAnalytics(this, getApplication());
            // how the app was opened: from a notification, an ad's link or the launcher
            AmplitudeTracker.getInstance().trackAppLaunch(getIntent());
            // the app's remote configurations: A/B tests, the client settings and the address module's
            ConfigLoader.getInstance().loadConfigs(true, true, java.util.Arrays.asList("ab", "client", "address", "templates", "dynamic_pcu"), null);
            homeFragment = new HomeCombineFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.home_content, homeFragment).commitNow();
        } else {
            homeFragment = (HomeCombineFragment) getSupportFragmentManager().findFragmentById(R.id.home_content);
        }
        ImageLoader.getInstance().displayImage("file:///android_asset/home_header.gif", findViewById(R.id.home_header_gif));
        findViewById(R.id.welcome_drawer_button).setOnClickListener(v -> drawer.openDrawer(GravityCompat.START));
        drawer.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                updateDrawer();
            }
        });
        findViewById(R.id.drawer_free_magnet).setOnClickListener(v -> HomeBaseFragment.startSelectPhoto(this));
        findViewById(R.id.drawer_gift).setOnClickListener(v -> openGiftApp());
        // the deals (loaded behind MyDeals' loading screen when not yet ready); the upsell flow hears them
        findViewById(R.id.drawer_deals).setOnClickListener(v -> UpsellFlowManager.getInstance().openDrawerDeals(this, drawerDeals));
        updateDrawer();
        // the developer menu: an earlier install's id is taken over; a long press on the logo asks for its password
        developerMenu = new AccountResetHandler(this).applyOldInstallId();
        findViewById(R.id.home_header_logo).setOnLongClickListener(v -> {
            developerMenu.checkPermissionThenPrompt();
            return true;
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_SHOW_FPYW);
        filter.addAction(ACTION_SHOW_MCRIB);
        filter.addAction(ACTION_SHOW_INVITE_EARN);
        filter.addAction(ACTION_SAVE_ORDER_LOAD_FINISHED);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);

        SavedCartManager.getInstance().loadSavedOrder();
        jumpToSelectPhoto(getIntent());
    }

    /**
     * Offers the photos added since the reminder was last shown.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if ((reminder == null || !reminder.isShowing()) && SelectedPhotos.Companion.newPhotoCount(this) > 0) {
            reminder = new NewPhotoRemindDialog(this);
            reminder.show();
        }
    }

    /** The storage permission the developer menu asked for (request code 1) was granted. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1 && grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            developerMenu.showPasswordDialog();
        }
    }

    /**
     * The photos picked from the home become the prints order (one print of the first size each,
     * with the faces found in its photo, their uploads started), which goes on to the address step.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != HomeBaseFragment.REQUEST_SELECT_PHOTO || resultCode != RESULT_OK || data == null) {
            return;
        }
        List<String> picked = data.getStringArrayListExtra(SelectPhotoActivity.EXTRA_PICKED_PHOTOS);
        try {
            for (String photo : picked) {
                JSONObject item = new JSONObject(photo);
                Cart.getInstance().addItem(item.put("sizes", new JSONObject().put(Cart.getSupportedSizes().get(0), 1)));
                // the faces found while the photo was picked wait in the store for its item
                Photo found = new Photo();
                found.id = item.optString("id");
                WDFaceResult faces = FaceDataStore.getInstance().getFaceData(found.id);
                if (faces != null) {
                    FaceDataSaver.getsInstance().onFaceDetected(faces, found);
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        CartNetworkController.sharedController().startUpload();
        UpsellFlowManager.getInstance().handleAddressStep(this, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        homeFragment.showMc();
        jumpToSelectPhoto(intent);
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    private void jumpToSelectPhoto(Intent intent) {
        if (intent.getBooleanExtra(INTENT_PARAM_JUMP_TO_SELECT_PHOTO, false)) {
            HomeBaseFragment.startSelectPhoto(this);
        }
    }

    /**
     * Brings the drawer's rows up to date: the gift row, and the free-magnet row when the
     * backend describes one.
     */
    private void updateDrawer() {
        SpringboardItem gift = new SpringboardGiftItem(findViewById(R.id.drawer_gift), findViewById(R.id.drawer_gift_notice));
        gift.updateContainerVisibility();
        gift.updateSubtitle();
        gift.updateNoticeIcon();
        gift.updateLayoutParams();
        gift.updateNewText();

        FreePCUDrawerItemView freeMagnet = findViewById(R.id.drawer_free_magnet);
        Price.DrawerItem item = Price.getDrawerItem(DRAWER_FREE_MAGNET);
        freeMagnet.setVisibility(item == null ? View.GONE : View.VISIBLE);
        freeMagnet.bindItem(item);
    }

    /**
     * The gift row: marks the link clicked and opens the gift app, or its store page while it is
     * not installed.
     */
    private void openGiftApp() {
        PreferenceStore.instance().putBoolean("key_clicked_gift", true);
        Intent intent = getPackageManager().getLaunchIntentForPackage(AppInstallUtils.PACKAGE_GIFT);
        startActivity(intent != null ? intent : new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + AppInstallUtils.PACKAGE_GIFT)));
    }

    /**
     * Follows an in-app link (e.g. a campaign's product page) with the app's own screens.
     */
    public void openDeepLink(String url) {
        MyDealsData.deeplinkUrl = url;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(getPackageName());
        startActivity(intent);
    }

    /**
     * Goes on to photo selection with the new photos the reminder offered.
     */
    public void selectNewPhotos() {
        Intent picker = SelectPhotoActivity.createIntent(this);
        if (PreferenceStore.instance().getBoolean(SelectedPhotos.PREF_SELECT_NEW_PHOTOS, false)
                && PreferenceStore.instance().getBoolean(SelectedPhotos.PREF_NEW_PHOTO_SELECTION_PENDING, false)) {
            SelectedPhotos.Companion.setNewPhotoSelectionPending(false);
            picker.putStringArrayListExtra(SelectPhotoActivity.EXTRA_SELECTED_URLS, new java.util.ArrayList<>(SelectedPhotos.Companion.getNewPhotos()));
        }
        startActivityForResult(picker, HomeBaseFragment.REQUEST_SELECT_PHOTO);
    }
}
