/*
 * Shows a full-screen page with three app cells, a banner and a footer text. The content grows in
 * from the top-left corner when the page first opens and shrinks back before the page closes.
 * onCreate wires the views and the toolbar. onStart plays the grow animation, and onResume then
 * clears the first-launch flag and refreshes each cell's install button. A global layout listener
 * sizes the cells, banner and footer as fractions of the root's measured size. The back button and
 * the toolbar's up arrow both lead to onBackPressed, which reuses the same animation in reverse.
 */
package com.alnoro.jallator.workflow.pages.fpyw;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.alnoro.jallator.AppConfig;
import com.alnoro.jallator.FBYActivity;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.tools.AppUtils;
import com.alnoro.jallator.utilities.networking.NetworkManager;
import com.alnoro.wrenda.commonlibrary.tools.DeviceTypeUtils;
import com.zalrolix.image.ImageLoaderOptions;
import com.zalrolix.image.ImageLoader;
import com.zalrolix.image.ImageScaleType;
import com.zalrolix.image.BitmapDisplayer;
import com.zalrolix.fpnl.R;

import org.json.JSONObject;

public class FreePrintYourWorldActivity extends FBYActivity {

    private Toolbar toolbar;
    private ImageView bannerView;
    private View rootContent;
    private FPYWCellView fpCell;
    private FPYWCellView pbCell;
    private FPYWCellView ptCell;
    private TextView bottomText;
    private ImageView brandingImage;
    /**
     * Built only in the first onStart and reused by onBackPressed, so back handling relies on
     * onStart having run.
     */
    ScaleAnimation scaleAnimation;
    /**
     * Android calls onStart before onResume, so onStart still sees true here; onResume sets it to
     * false afterwards.
     */
    private boolean firstLaunch = true;
    /**
     * Last root size passed to adjustLayout; starts at 0x0, so the first measured size always gets
     * applied.
     */
    private int laidOutWidth, laidOutHeight;
    private final ImageLoaderOptions bannerOptions = new ImageLoaderOptions.Builder()
            .cacheInMemory(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .bitmapConfig(Bitmap.Config.ARGB_8888)
            .delayBeforeLoading(1)
            .displayer(new BitmapDisplayer())
            .build();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each new instance, including one recreated after a configuration change, replays the
        // opening animation.
        firstLaunch = true;
        setContentView(R.layout.activity_free_print_your_world);

        setupToolbar();

        initViews();
        loadServerData();
    }

    private void loadServerData() {
        // Load FPYW related server data; the responses are not used here
        NetworkManager.getsInstance().fetchServerData(new NetworkManager.ResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {

            }

            @Override
            public void onFailure(JSONObject errorResponse) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A 16dp start inset, set again on every resume.
        getToolbar().setContentInsetsRelative(AppUtils.dipToPixels(16), 0);

        if (firstLaunch) {
            fpCell.show();
            pbCell.show();
            ptCell.show();
            updateCellVisibility();

            firstLaunch = false;
        }

        // Refreshed on every resume, so installing an app and coming back hides its install
        // button.
        pbCell.setInstallVisible(!AppUtils.isPBInstalled(this));
        ptCell.setInstallVisible(!AppUtils.isPTInstalled(this));
        fpCell.setInstallVisible(!AppUtils.isFPInstalled(this));

    }

    @Override
    protected void onStart() {
        super.onStart();

        if (firstLaunch) {
            // Scales from 0 to 1 on both axes around the absolute pivot (0,0), so the content
            // unfolds from its top-left corner over 150 ms.
            scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, 0.0f, 0.0f);
            scaleAnimation.setDuration(150L);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    try {
                        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    } catch (Exception e) {
                        Log.e(logTag, "onAnimationEnd: ");
                    }
                    toolbar.setVisibility(View.VISIBLE);
                    toolbar.setNavigationOnClickListener(view -> onBackPressed());
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            rootContent.startAnimation(scaleAnimation);
        }
    }

    @Override
    public void onBackPressed() {
        hideCells();
        // The interpolator returns 1 - t, so the same 0-to-1 animation now runs from scale 1 down
        // to 0.
        scaleAnimation.setInterpolator(new ReverseInterpolator());
        // The new listener replaces the opening one, so finish happens only after the shrink
        // completes.
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                toolbar.setVisibility(View.GONE);
                finish();
                // (0,0) turns off the window transition, so the shrink is the only visible exit
                // effect.
                overridePendingTransition(0,0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        rootContent.startAnimation(scaleAnimation);
    }

    private void hideCells() {
        fpCell.hide();
        ptCell.hide();
        pbCell.hide();
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
        }

        // Returns true for every item, including ones that are not handled here.
        return true;
    }

    private void initViews() {
        bannerView = (ImageView) findViewById(R.id.tv_fpyw_top);
        rootContent = findViewById(R.id.root_content);
        fpCell = (FPYWCellView) findViewById(R.id.fpyw_fp);
        pbCell = (FPYWCellView) findViewById(R.id.fpyw_pb);
        ptCell = (FPYWCellView) findViewById(R.id.fpyw_pt);
        bottomText = (TextView) findViewById(R.id.tv_fpyw_bottom);
        brandingImage = findViewById(R.id.welcome_action_bar_branding_reward_fr);

        // Other regions keep whatever logo the layout declares.
        if (AppConfig.isUS() || AppConfig.isUK()) {
            brandingImage.setImageResource(R.drawable.img_fpyw_logo);
        }

        Typeface fontRegular = Typeface.createFromAsset(PurpleRainApp.getLastInstance().getAssets(), "fonts/Montserrat-Regular.ttf");
        bottomText.setTypeface(fontRegular);

        // The listener is never removed: sizes are recomputed whenever the measured root changes.
        rootContent.getViewTreeObserver().addOnGlobalLayoutListener(() -> FreePrintYourWorldActivity.this.adjustLayout());

        // Pick the banner that fits the device's screen shape
        switch (DeviceTypeUtils.checkDeviceType(PurpleRainApp.getLastInstance())) {
            case PAD_3x4:
                ImageLoader.getInstance().displayImage("file:///android_asset/" + "freeprintyourworld_banner_pad.gif",
                        bannerView, bannerOptions);
                break;
            case PHONE_1x2:
                ImageLoader.getInstance().displayImage("file:///android_asset/" + "freeprintyourworld_banner_s8.gif",
                        bannerView, bannerOptions);
                break;
            default:
                ImageLoader.getInstance().displayImage("file:///android_asset/" + "freeprintyourworld_banner.gif",
                        bannerView, bannerOptions);
        }
    }

    /**
     * Worked example: a 1080x1920 root gives cells of 961x441, a banner 288 high and a footer top
     * margin of 76, since each product is truncated to an int.
     */
    private void adjustLayout() {
        int rootHeight = rootContent.getMeasuredHeight();
        int rootWidth = rootContent.getMeasuredWidth();
        if (rootWidth == laidOutWidth && rootHeight == laidOutHeight) {
            return; // the sizes are set: setting them again would ask for another pass
        }
        laidOutWidth = rootWidth;
        laidOutHeight = rootHeight;
        setCellSize((int) (rootWidth * 0.89f), (int) (rootHeight * 0.23f), fpCell, ptCell, pbCell);

        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerView.getLayoutParams();
        layoutParams.height = (int) (rootHeight * 0.15f);
        bannerView.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) bottomText.getLayoutParams();
        layoutParams2.topMargin = (int) (rootHeight * 0.04f);
        bottomText.setLayoutParams(layoutParams2);
    }

    /**
     * A cell whose app is installed shows its installed state with no install button; otherwise
     * only the install button is turned on.
     */
    private void updateCellVisibility() {
        fpCell.setInstallVisible(false);
        fpCell.showInstalled();
        if (AppUtils.isPBInstalled(this)) {
            pbCell.setInstallVisible(false);
            pbCell.showInstalled();
        } else { pbCell.setInstallVisible(true);}
        if (AppUtils.isPTInstalled(this)) {
            ptCell.setInstallVisible(false);
            ptCell.showInstalled();
        } else { ptCell.setInstallVisible(true); }

        if (AppUtils.isFPInstalled(this)) {
            fpCell.setInstallVisible(false);
            fpCell.showInstalled();
        } else { fpCell.setInstallVisible(true); }
    }

    /**
     * Gives every non-null cell the same width and height; null cells are skipped.
     */
    private void setCellSize(final int width, final int height, FPYWCellView... cells) {
        for (FPYWCellView cell: cells) {
            if (cell != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) cell.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                cell.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * The up arrow stays hidden here and is enabled only when the opening animation ends; any
     * failure while setting up the action bar is logged and ignored.
     */
    private void setupToolbar() {
        toolbar = findViewById(R.id.actionbar);
        try {
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setDisplayOptions(0, ActionBar.DISPLAY_SHOW_HOME);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_action_arrow_left);
            getSupportActionBar().getThemedContext().getTheme().applyStyle(R.style.MyToolbarStyle, true);
        } catch (Exception e) {
            Log.e(logTag, "initToolbar: ");
        }

    }
}
