/*
 * Shows a popup, which the user cannot cancel, telling them how many new photos there are and
 * offering to select them all or decline. onCreate inflates the layout, sizes the card from the
 * screen metrics, wires fonts, text, the animated camera image and both buttons, then scales
 * margins and text sizes to the screen width. Both buttons log an analytics event and dismiss. The
 * select button also sets two SelectedPhotos flags and asks the owning StartActivity to select the
 * new photos. Each dismissal records the reminder as shown, and each show() logs a display event.
 */
package com.alnoro.jallator.tools

import android.app.Dialog
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alnoro.jallator.AppSharedManager
import com.alnoro.jallator.main.AttrIds
import com.alnoro.jallator.utilities.networking.AnalyticsTracker
import com.alnoro.jallator.workflow.pages.home.StartActivity
import com.alnoro.wrenda.commonlibrary.tools.FontManager
import com.alnoro.wrenda.commonlibrary.tools.Logger
import com.zalrolix.fpnl.R
import com.zalrolix.image.ImageLoader
import org.json.JSONObject

class NewPhotoRemindDialog : Dialog {
    /**
     * Kept as the concrete StartActivity, not just a Context, because the select button calls
     * selectNewPhotos() on it.
     */
    private var startActivity: StartActivity

    private var bodyTypeface: Typeface? = null
    private var buttonTypeface: Typeface? = null

    // The reminder's design size and its padding; updateContentSize fits it to the screen and
    // makes the card imageWidth / imageHeight times as tall as it is wide, room for both buttons.
    private var imageWidth: Int = 480
    private var imageHeight: Int = 320
    private var paddingDp: Int = 10

    constructor(startActivity: StartActivity) : super(startActivity) {
        this.startActivity = startActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before updateContentSize, setupViews and setDimens, since all of them look up
        // views in this layout.
        setContentView(R.layout.dialog_new_photo_remind)

        // The reminder is marked as shown once the user has picked either button, so the photos
        // it counts stay new until then.
        setOnDismissListener { AppSharedManager.sharedManager().markNewPhotoRemindShown() }
        updateContentSize()

        setupViews()
        setDimens()
    }

    private fun setupViews() {
        val titleFont = FontManager.getInstance()
            .getTypeface(
                R.raw.trade_gothic_lt_pro_bold, true
            )
        val title = findViewById<TextView>(AttrIds.RemindViewIds.tvNewPhotoTitle)
        title.setTypeface(titleFont)
        val youHave = findViewById<TextView>(AttrIds.RemindViewIds.tvYouHave)
        youHave.setTypeface(bodyTypeface)
        val tips = findViewById<TextView>(AttrIds.RemindViewIds.tvNewPhotoContent)
        tips.setTypeface(bodyTypeface)
        val selectAll = findViewById<TextView>(AttrIds.RemindViewIds.tvSelectNewPhoto)
        selectAll.setTypeface(buttonTypeface)

        // Without the back key or outside touches, the two buttons are the dialog's own ways to
        // close it.
        setCancelable(false)
        // A failure to load the animated asset is only printed, and the icon keeps whatever the
        // layout gave it.
        try {
            val cameraImg = findViewById<ImageView>(AttrIds.RemindViewIds.ivNewPhotoIcon)
            ImageLoader.getInstance()
                .displayImage("file:///android_asset/new_photo_camera_gif.gif", cameraImg)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // The string resource receives the current new-photo count already converted to text, for
        // example "7".
        title.setText(
            context
                .getString(
                    R.string.TXT_NEW_PHOTOS_COUNT,
                    SelectedPhotos.newPhotoCount(context)
                        .toString()
                )
        )

        // The analytics callbacks log the same line on success and on failure, so the outcome
        // never changes what the button does.
        selectAll.setOnClickListener(View.OnClickListener { view ->
            AnalyticsTracker.getsInstance()
                .logEvent(
                    "select_all_clicked",
                    "new_photo_po",
                    object : AnalyticsTracker.AnalyticsListener() {
                        override fun onSuccess(json: JSONObject) {
                            Logger.i("NewPhotoRemindView", "select_all_clicked$json")
                        }

                        override fun onFailure(json: JSONObject) {
                            Logger.i("NewPhotoRemindView", "select_all_clicked$json")
                        }
                    }
                )

            // Both flags are set before selectNewPhotos() runs, so the activity can see them while
            // it handles the request.
            SelectedPhotos.setSelectNewPhotos(true)
            SelectedPhotos.setNewPhotoSelectionPending(true)
            startActivity.selectNewPhotos()
            // Dismissing here also fires the dismiss listener set in onCreate, marking the
            // reminder as shown.
            dismiss()
        })
        val noPrint = findViewById<TextView>(AttrIds.RemindViewIds.tvNoPrintNewPhoto)
        // Declining only logs the event and dismisses, so the shown-mark comes from the dismiss
        // listener.
        noPrint.setOnClickListener(View.OnClickListener { view ->
            AnalyticsTracker.getsInstance()
                .logEvent(
                    "no_thank_clicked",
                    "new_photo_po",
                    object : AnalyticsTracker.AnalyticsListener() {
                        override fun onSuccess(json: JSONObject) {
                            Logger.i("NewPhotoRemindView", "no_thank_clicked$json")
                        }

                        override fun onFailure(json: JSONObject) {
                            Logger.i("NewPhotoRemindView", "no_thank_clicked$json")
                        }
                    }
                )
            dismiss()
        })
    }

    override fun show() {
        super.show()

        // Logged after super.show(), so the event is recorded once per call to show(), and each
        // repeat call logs again.
        AnalyticsTracker.getsInstance()
            .logEvent(
                "po_displayed",
                "new_photo_po",
                object : AnalyticsTracker.AnalyticsListener() {
                    override fun onSuccess(json: JSONObject) {
                        Logger.i("NewPhotoRemindView", "po_displayed$json")
                    }

                    override fun onFailure(json: JSONObject) {
                        Logger.i("NewPhotoRemindView", "po_displayed$json")
                    }
                }
            )
    }

    /**
     * Fits a card 1.5 times as tall as it is wide inside the screen, reserving (paddingDp * 2 +
     * 20) dp across the fitted side.
     */
    private fun updateContentSize() {
        val context: Context = getContext()
        val dm: DisplayMetrics = context.getResources().getDisplayMetrics()

        val maxWidth: Float = dm.widthPixels.toFloat()
        val maxHeight: Float = dm.heightPixels.toFloat()

        // The screen's height-to-width ratio is compared against imageWidth / imageHeight (1.5),
        // which is the card's height-to-width ratio.
        val contentRatio: Float = maxHeight / maxWidth
        val imgRatio: Float = imageWidth.toFloat() / imageHeight.toFloat()

        var newWidth: Float
        var newHeight: Float
        // Example: a 1080x2340 screen at density 2.75 gives a ratio of about 2.17, which is above
        // 1.5. Width becomes 1080 - 40 * 2.75 = 970 and height becomes 970 * 1.5 = 1455.
        if (contentRatio > imgRatio) {
            // fill width
            newWidth = maxWidth - (paddingDp * 2 + 20) * dm.density
            newHeight = newWidth * imageWidth.toFloat() / imageHeight.toFloat()
        } else {
            // fill height
            newHeight = maxHeight - (paddingDp * 2 + 20) * dm.density
            // Example: a 2340x1080 landscape screen gives a ratio of about 0.46, so height becomes
            // 1080 - 110 = 970 and width becomes 970 / 1.5, about 646.
            newWidth = newHeight * imageHeight.toFloat() / imageWidth.toFloat()
        }

        // The outer size adds paddingDp on each side, for example 970 + 2 * 10 * 2.75 = 1025. The
        // inner size is the unpadded card.
        setContentLayoutSize(
            (newWidth + paddingDp * dm.density * 2).toInt(),
            (newHeight + paddingDp * dm.density * 2).toInt(),
            newWidth.toInt(),
            newHeight.toInt()
        )
    }

    /**
     * Overwrites the width and height of the existing layout params and reassigns them, so both
     * layouts must already be in the content view.
     */
    private fun setContentLayoutSize(
        width: Int, height: Int, innerWidth: Int, innerHeight: Int
    ) {
        val contentLayout =
            findViewById<RelativeLayout>(AttrIds.RemindViewIds.rvContentLayout)
        val lp = contentLayout.getLayoutParams()
        lp.width = width
        lp.height = height
        contentLayout.setLayoutParams(lp)

        // The inner layout gets the unpadded size, which leaves a paddingDp-wide ring between it
        // and the outer layout.
        val innerLayout =
            findViewById<LinearLayout>(AttrIds.RemindViewIds.llContentLayout)
        val lp2 = innerLayout.getLayoutParams()
        lp2.width = innerWidth
        lp2.height = innerHeight
        innerLayout.setLayoutParams(lp2)
    }


    private fun setDimens() {
        val context: Context = getContext()
        val dm: DisplayMetrics = context.getResources().getDisplayMetrics()
        // A scale factor, not a density: the screen width in dp divided by 360. For example, 1080
        // px at density 2.75 is about 392.7 dp, which gives about 1.09.
        val density: Float = dm.widthPixels / dm.density / 360

        // 15 dp scaled by that factor is about 16.4 dp, which dpToPx turns into about 45 px at 440
        // dpi.
        val spacing: Int = dpToPx(15f * density).toInt()

        val cameraImg =
            findViewById<ImageView>(AttrIds.RemindViewIds.ivNewPhotoIcon)
        // The cast requires each of these views' parents to supply margin-capable layout params.
        // The margins are changed in place without calling setLayoutParams.
        var mlp: ViewGroup.MarginLayoutParams =
            cameraImg.getLayoutParams() as ViewGroup.MarginLayoutParams
        mlp.topMargin = spacing

        val youHave =
            findViewById<TextView>(AttrIds.RemindViewIds.tvYouHave)
        mlp = youHave.getLayoutParams() as ViewGroup.MarginLayoutParams
        mlp.topMargin = spacing

        val title =
            findViewById<TextView>(AttrIds.RemindViewIds.tvNewPhotoTitle)
        mlp = title.getLayoutParams() as ViewGroup.MarginLayoutParams
        mlp.topMargin = dpToPx(5 * density).toInt()

        val tips =
            findViewById<TextView>(AttrIds.RemindViewIds.tvNewPhotoContent)
        mlp =
            tips.getLayoutParams() as ViewGroup.MarginLayoutParams
        mlp.topMargin = spacing

        val divider =
            findViewById<View>(AttrIds.RemindViewIds.divider)
        mlp = divider.getLayoutParams() as ViewGroup.MarginLayoutParams
        mlp.topMargin = dpToPx(30 * density).toInt()

        val selectAll =
            findViewById<TextView>(AttrIds.RemindViewIds.tvSelectNewPhoto)
        mlp =
            selectAll.getLayoutParams() as ViewGroup.MarginLayoutParams
        mlp.topMargin = dpToPx(30 * density).toInt()

        val noPrint =
            findViewById<TextView>(AttrIds.RemindViewIds.tvNoPrintNewPhoto)
        mlp =
            noPrint.getLayoutParams() as ViewGroup.MarginLayoutParams
        mlp.topMargin = dpToPx(10 * density).toInt()

        val tipTxt =
            findViewById<TextView>(AttrIds.RemindViewIds.tvNewPhotoContent)
        // Extra line spacing is added in pixels, with the multiplier left at 1.
        tipTxt.setLineSpacing(dpToPx(4 * density), 1f)

        val height: Int = dpToPx(38 * density).toInt()
        val selectAllView =
            findViewById<TextView>(AttrIds.RemindViewIds.tvSelectNewPhoto)
        selectAllView.getLayoutParams().height = height

        // The camera icon is kept square: the same scaled 80 dp is used for both its width and its
        // height.
        var size: Int = dpToPx(80 * density).toInt()
        val cameraImgView: ImageView = findViewById<ImageView>(AttrIds.RemindViewIds.ivNewPhotoIcon)
        cameraImgView.getLayoutParams().width = size
        val cameraImgView2: ImageView = findViewById<ImageView>(AttrIds.RemindViewIds.ivNewPhotoIcon)
        cameraImgView2.getLayoutParams().height = size

        val youHaveText =
            findViewById<TextView>(AttrIds.RemindViewIds.tvYouHave)
        // setTextSize(float) takes scaled pixels, so text follows both the width factor and the
        // user's font scale.
        youHaveText.setTextSize(15f * density)

        val tipText =
            findViewById<TextView>(AttrIds.RemindViewIds.tvNewPhotoContent)
        tipText.setTextSize(15f * density)

        val titleText =
            findViewById<TextView>(AttrIds.RemindViewIds.tvNewPhotoTitle)
        // The title, which shows the count, is the largest text at 44 sp times the width factor.
        titleText.setTextSize(44f * density)

        val noPrintText =
            findViewById<TextView>(AttrIds.RemindViewIds.tvNoPrintNewPhoto)
        noPrintText.setTextSize(12f * density)

        selectAllView.setTextSize(14f * density)
    }

    /**
     * Converts using densityDpi / 160 rather than DisplayMetrics.density, so on a 440 dpi screen
     * 10 dp becomes 27.5 px.
     */
    private fun dpToPx(dp: Float): Float {
        val metrics: DisplayMetrics = context.getResources().getDisplayMetrics()
        return dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }
}
