/*
 * A vertical cell that promotes one of three apps, chosen by the appType styled attribute. It
 * inflates its layout and resizes the image, installed icon and button in proportion whenever its
 * measured size changes. Tapping the image or the button either goes back or launches the other
 * app, and each tap is reported to analytics. show() and hide() schedule and cancel a delayed GIF
 * load that is staggered by type. setInstalled() and playInstalledAnimation() switch and animate
 * the installed mark. The context must be an Activity, because the back path casts it to one.
 */
package com.alnoro.jallator.workflow.pages.fpyw;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.alnoro.jallator.AppConfig;
import com.alnoro.jallator.main.AttrIds;
import com.alnoro.jallator.tools.AppUtils;
import com.alnoro.jallator.utilities.networking.AnalyticsTracker;
import com.zalrolix.fpnl.R;
import com.zalrolix.image.BitmapDisplayer;
import com.zalrolix.image.ImageLoader;
import com.zalrolix.image.ImageLoaderOptions;
import com.zalrolix.image.ImageScaleType;

import org.json.JSONObject;

public class FPYWCellView extends LinearLayout {

    private int appType = 0; // 0 FP, 1 PB, 2 PT
    private String label = "";
    private ImageView gifView;
    private AppCompatButton actionButton;
    private final ImageLoaderOptions imageOptions = new ImageLoaderOptions.Builder().cacheInMemory(true).imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.ARGB_8888).setPriority(1).displayer(new BitmapDisplayer()).build();
    private AppCompatImageView installedIcon;
    private int laidOutWidth, laidOutHeight;

    public FPYWCellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attributes = context.obtainStyledAttributes(attrs, AttrIds.StyleAttrs.FpywCellView, defStyleAttr, 0);
        // Index 0 and index 1 follow the order of AttrIds.StyleAttrs.FpywCellView. A missing type
        // falls back to 0.
        appType = attributes.getInteger(0, 0);
        label = attributes.getString(1);
        attributes.recycle();

        init(context);
    }

    public FPYWCellView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(final Context context) {
        setBackgroundResource(R.drawable.fpyw_item_bg);
        inflate(context, R.layout.layout_fpyw, this);
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);

        gifView = findViewById(R.id.img_gif);
        TextView tvLabel = findViewById(R.id.tv_fpyw);
        actionButton = findViewById(R.id.btn_fpyw);
        installedIcon = findViewById(R.id.img_fpyw_installed);
        tvLabel.setText(label);

        // The listener stays registered: sizes are recomputed whenever the measured cell changes.
        getViewTreeObserver().addOnGlobalLayoutListener(
                () -> adjustSize()
        );
        actionButton.setOnClickListener(
                v -> onButtonClick(v)
        );
        gifView.setOnClickListener(
                v -> onImageClick(v)
        );
    }

    private void adjustSize() {

        int cellHeight = getMeasuredHeight();
        // Setting layout params requests another layout, which fires this listener again. Without
        // this equality check the cell would keep relaying itself out.
        if (getMeasuredWidth() == laidOutWidth && cellHeight == laidOutHeight) {
            return; // the sizes are set: setting them again would ask for another pass
        }
        laidOutWidth = getMeasuredWidth();
        laidOutHeight = cellHeight;
        // Sizes are fractions of the cell. A 300x400 cell gets a button 111 wide, an icon 80
        // square and an image 304 high.
        int buttonWidth = (int) (getMeasuredWidth() * 0.37f);
        int installedIconSize = (int) (cellHeight * 0.2f);

        ConstraintLayout.LayoutParams imgLayoutParams = (ConstraintLayout.LayoutParams) gifView.getLayoutParams();
        imgLayoutParams.height = (int) (cellHeight * 0.76f);
        gifView.setLayoutParams(imgLayoutParams);

        ConstraintLayout.LayoutParams installedIconLayoutParams = (ConstraintLayout.LayoutParams) installedIcon.getLayoutParams();
        installedIconLayoutParams.width = installedIconSize;
        installedIconLayoutParams.height = installedIconSize;
        installedIcon.setLayoutParams(installedIconLayoutParams);

        ConstraintLayout.LayoutParams btnLayoutParams = (ConstraintLayout.LayoutParams) actionButton.getLayoutParams();
        btnLayoutParams.width = buttonWidth;
        actionButton.setLayoutParams(btnLayoutParams);
    }

    private void onButtonClick(View v) {
        handleAction();
    }

    private void onImageClick(View v) {
        handleAction();
    }

    private void handleAction() {
        // Type 0 simply goes back. Other types try to launch their app. The click is reported in
        // either case, even when nothing was launched.
        if (appType == 0) {
            ((Activity) getContext()).onBackPressed();
        } else {
            openApp();
        }
        reportEvent();
    }

    private void openApp() {
        launchApp();
    }

    private void launchApp() {
        Intent intent = null;

        switch (appType) {
            case 0:
                ((Activity) getContext()).onBackPressed();
                break;
            case 1:
                // An app that is not installed is silently ignored. An installed app with no
                // launch intent falls back to going back.
                if (AppUtils.isPBInstalled(getContext())) {
                    intent = getContext().getPackageManager().getLaunchIntentForPackage(AppConfig.getPBPackageName());
                    if (intent == null) {
                        ((Activity) getContext()).onBackPressed();
                    } else {
                        getContext().startActivity(intent);
                    }
                }
                break;
            case 2:
                if (AppUtils.isPTInstalled(getContext())) {
                    intent = getContext().getPackageManager().getLaunchIntentForPackage("com.zalrolix.fptiles.ww");
                    if (intent == null) {
                        ((Activity) getContext()).onBackPressed();
                    } else {
                        getContext().startActivity(intent);
                    }
                }
                break;
        }
    }

    private void reportEvent() {
        // Any unknown type is reported as "fp", the starting value.
        String appTypeName = "fp";

        switch (appType) {
            case 0:
                appTypeName = "fp";
                break;
            case 1:
                appTypeName = "pb";
                break;
            case 2:
                appTypeName = "pt";
                break;
        }

        // Both callbacks are empty, so the result of the report has no effect on the cell.
        AnalyticsTracker.getsInstance().sendFpywClick(appTypeName, new AnalyticsTracker.AnalyticsListener() {
            @Override
            public void onSuccess(JSONObject responseObject) {

            }

            @Override
            public void onFailure(JSONObject errorObject) {

            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Loads the type's GIF from the app assets into gifView. An appType outside 0–2 throws.
     */
    private Runnable gifRunnable = new Runnable() {
        @Override
        public void run() {
            if (appType == 0) {
                ImageLoader.getInstance().displayImage("file:///android_asset/fpyw_gif_fp.gif", gifView, imageOptions);
            } else if (appType == 1) {
                ImageLoader.getInstance().displayImage("file:///android_asset/fpyw_gif_pb.gif", gifView, imageOptions);
            } else if (appType == 2) {
                ImageLoader.getInstance().displayImage("file:///android_asset/fpyw_gif_pt.gif", gifView, imageOptions);
            } else {
                throw new IllegalArgumentException("AppType is invalid!");
            }
        }
    };

    public void startGifAnimation() {
        if (appType == 0) {
            // Delays of 500, 1000 and 1500 ms make the cells start their GIFs one after another.
            postDelayed(gifRunnable, 500);
        } else if (appType == 1) {
            postDelayed(gifRunnable, 1000);
        } else if (appType == 2) {
            postDelayed(gifRunnable, 1500);
        } else {
            throw new IllegalArgumentException("AppType is invalid!");
        }
    }

    public void stopGifAnimation() {
        // This only removes a load that has not run yet.
        removeCallbacks(gifRunnable);
    }

    public void playInstalledAnimation() {
        installedIcon.setVisibility(VISIBLE);
        // The icon grows from nothing to 1.3 times its size around its centre over 400 ms.
        ScaleAnimation scaleIconAnimation = new ScaleAnimation(0, 1.3f, 0, 1.3f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);

        AccelerateInterpolator linearInterpolator = new AccelerateInterpolator();
        scaleIconAnimation.setInterpolator(linearInterpolator);
        scaleIconAnimation.setDuration(400);
        switch (appType) {
            case 0:
                // Each offset is 600 ms after that type's GIF delay: 500+600=1100, 1000+600=1600
                // and 1500+600=2100.
                scaleIconAnimation.setStartOffset(1100);
                break;
            case 1:
                scaleIconAnimation.setStartOffset(1600);
                break;
            case 2:
                scaleIconAnimation.setStartOffset(2100);
                break;
            default:
                // Unknown types get a shorter 150 ms pop that starts at the first cell's offset.
                scaleIconAnimation.setDuration(150);
                scaleIconAnimation.setStartOffset(1100);
                break;
        }

        scaleIconAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

                installedIcon.clearAnimation();
            }
        });
        installedIcon.startAnimation(scaleIconAnimation);
    }

    public void show() {
        startGifAnimation();
    }

    public void hide() {
        stopGifAnimation();
    }

    public void showInstalled() {
        playInstalledAnimation();
    }

    /**
     * True shows the get-the-app button, false the installed mark.
     */
    public void setInstallVisible(boolean visible) {
        setInstalled(visible);
    }

    public void setInstalled(boolean isInstalled) {
        // True hides the installed icon, gives the button the default tint and sets the
        // get-the-app text. False shows the icon, uses the disabled tint and sets the got-it text.
        installedIcon.setVisibility(isInstalled ? GONE : VISIBLE);
        ViewCompat.setBackgroundTintList(actionButton, ContextCompat.getColorStateList(getContext(), isInstalled ? R.color.btn_default_holo_light_color : R.color.fpyw_btn_unenable));
        actionButton.setText(AppConfig.getString(isInstalled ? R.string.TXT_FPYW_BTN_GET_THE_APP : R.string.TXT_GOT_IT));
    }
}
