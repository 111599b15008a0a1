/*
 * Shows a banner inside SelectPhotoActivity with the number of new photos in SelectedPhotos, a
 * thick and a thin layout the user can switch between, a select-all label and a pair of hide
 * switches. The constructor loads a font, casts the context and calls setupViews, which inflates
 * the layout, wires listeners, sets fonts and ends in updateCount. Every label and switch exists
 * once in each layout, so each change is written to both copies. Switching layouts and clicking
 * select-all send analytics events, and the callbacks for those events only log.
 */
package com.alnoro.jallator.tools

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.graphics.drawable.DrawableCompat
import com.alnoro.jallator.PurpleRainApp
import com.alnoro.jallator.main.AttrIds
import com.alnoro.jallator.utilities.networking.AnalyticsTracker
import com.alnoro.wrenda.commonlibrary.tools.Logger
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity
import com.zalrolix.fpnl.R
import org.json.JSONObject

class NewPhotoRemindView(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs), View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private var inAlbumList = false
    private val typeface: Typeface
    /**
     * Stores the last checked state of the hide switches; it starts true before any switch event
     * arrives.
     */
    private var hideNewPhotos = true
    /**
     * Holds the value that the next select-all click passes to setSelectAll, which is the opposite
     * of the state shown now. After updateCount it is true. A click then shows the unselect label
     * and sets it to false, so the following click shows the select label again.
     */
    private var allSelected = false

    private lateinit var activity : SelectPhotoActivity

    init {
        val app = PurpleRainApp.getLastInstance()
        // The font is read from the application's assets, not from the view's context, and each
        // instance loads it again.
        typeface = Typeface.createFromAsset(app.assets, "fonts/Montserrat-Regular.ttf")
        inAlbumList = true
        // The view only works when hosted by SelectPhotoActivity; any other context makes this
        // cast throw ClassCastException.
        activity = context as SelectPhotoActivity

        // Must come after typeface is assigned, because setupViews applies it to the text views.
        setupViews()
    }

    fun setInAlbumList(inAlbum: Boolean) {
        inAlbumList = inAlbum
    }

    fun setupViews() {
        val inflater = LayoutInflater.from(context)
        // Attaching to this view makes the inflated children searchable by the findViewById calls
        // below.
        inflater.inflate(R.layout.view_new_photo_remind, this, true)


        // This class is the single listener for the thick and thin controls, and onClick tells
        // them apart by id.
        findViewById<ImageView>(AttrIds.RemindViewIds.ivThick).setOnClickListener(this)
        findViewById<ImageView>(AttrIds.RemindViewIds.ivThin).setOnClickListener(this)
        findViewById<TextView>(AttrIds.RemindViewIds.tvSelectAllPhoto).setOnClickListener(this)
        findViewById<TextView>(AttrIds.RemindViewIds.tvSelectAllPhotoThin).setOnClickListener(this)
        findViewById<SwitchCompat>(AttrIds.RemindViewIds.swHideNewPhoto).setOnCheckedChangeListener(this)
        findViewById<SwitchCompat>(AttrIds.RemindViewIds.swHideNewPhotoThin).setOnCheckedChangeListener(this)


        findViewById<TextView>(AttrIds.RemindViewIds.tvNewPhotoCount).typeface = typeface
        findViewById<TextView>(AttrIds.RemindViewIds.tvSelectAllPhoto).typeface = typeface
        findViewById<TextView>(AttrIds.RemindViewIds.tvSelectAllPhotoFake).typeface = typeface
        findViewById<TextView>(AttrIds.RemindViewIds.tvYouNewPhotoCount).typeface = typeface
        findViewById<TextView>(AttrIds.RemindViewIds.tvSelectAllPhotoThin).typeface = typeface
        findViewById<TextView>(AttrIds.RemindViewIds.tvSelectAllPhotoFakeThin).typeface = typeface

        updateCount()
    }

    fun updateCount() {
        val countStr = SelectedPhotos.getNewPhotos().size.toString()
        // Only a count of exactly one picks the singular strings. For example, a size of 0 or 5
        // uses the plural TXT_NEW_PHOTOS_COUNT forms.
        if ("1" == countStr) {
            findViewById<TextView>(AttrIds.RemindViewIds.tvNewPhotoCount).text = context.getString(R.string.TXT_NEW_PHOTO_COUNT, countStr)
            findViewById<TextView>(AttrIds.RemindViewIds.tvYouNewPhotoCount).text = context.getString(R.string.TXT_YOU_NEW_PHOTO_COUNT, countStr)
        } else {
            findViewById<TextView>(AttrIds.RemindViewIds.tvNewPhotoCount).text = context.getString(R.string.TXT_NEW_PHOTOS_COUNT, countStr)
            findViewById<TextView>(AttrIds.RemindViewIds.tvYouNewPhotoCount).text = context.getString(R.string.TXT_YOU_NEW_PHOTOS_COUNT, countStr)
        }
        // Resets both labels to the select-all text and sets allSelected to true.
        applySelectAll(false)
    }

    override fun onClick(v: View) {
        // The branches compare against R.id values, while the views are looked up through
        // AttrIds.RemindViewIds, so a branch only fires when both refer to the same id.
        when (v.id) {
            R.id.ivThick -> {
                findViewById<ConstraintLayout>(AttrIds.RemindViewIds.constraintLayoutThick).visibility = View.VISIBLE
                findViewById<ConstraintLayout>(AttrIds.RemindViewIds.constraintLayoutThin).visibility = View.GONE

                reportBannerToggle()
            }
            R.id.ivThin -> {
                findViewById<ConstraintLayout>(AttrIds.RemindViewIds.constraintLayoutThick).visibility = View.GONE
                findViewById<ConstraintLayout>(AttrIds.RemindViewIds.constraintLayoutThin).visibility = View.VISIBLE

                reportBannerToggle()
            }
            // Both the thick and the thin select-all labels share the toggle described at
            // allSelected.
            R.id.tvSelectAllPhoto, R.id.tvSelectAllPhotoThin -> setSelectAll(allSelected)
        }
    }

    /**
     * Logs the event result under the same text whether the call succeeds or fails.
     */
    internal class ToggleClickListener : AnalyticsTracker.AnalyticsListener() {
        override fun onSuccess(json: JSONObject) {
            Logger.i("NewPhotoRemindView", "banner_toggle_clicked" + json.toString())
        }

        override fun onFailure(json: JSONObject) {
            Logger.i("NewPhotoRemindView", "banner_toggle_clicked" + json.toString())
        }
    }

    fun reportBannerToggle(){
        // Each toggle creates a new listener instance for the tracked event.
        AnalyticsTracker.getsInstance().trackEvent("banner_toggle_clicked", "reminder_photo_banner", ToggleClickListener())
    }

    internal class BannerClickListener : AnalyticsTracker.AnalyticsListener() {
        override fun onSuccess(json: JSONObject) {
            Logger.i("NewPhotoRemindView", "banner_clicked" + json.toString())
        }

        override fun onFailure(json: JSONObject) {
            Logger.i("NewPhotoRemindView", "banner_clicked" + json.toString())
        }
    }

    /**
     * Sets the same labels as applySelectAll and also sends the banner_clicked event. True shows
     * the unselect text and false shows the select text.
     */
    fun setSelectAll(selectAll: Boolean) {
        if (selectAll) {
            findViewById<TextView>(AttrIds.RemindViewIds.tvSelectAllPhoto).text = context.getString(R.string.TXT_UN_SELECT_ALL_NEW_PHOTOS)
            findViewById<TextView>(AttrIds.RemindViewIds.tvSelectAllPhotoThin).text = context.getString(R.string.TXT_UN_SELECT_ALL_NEW_PHOTOS)
        } else {
            findViewById<TextView>(AttrIds.RemindViewIds.tvSelectAllPhoto).text = context.getString(R.string.TXT_SELECT_ALL_NEW_PHOTOS)
            findViewById<TextView>(AttrIds.RemindViewIds.tvSelectAllPhotoThin).text = context.getString(R.string.TXT_SELECT_ALL_NEW_PHOTOS)
        }
        // Inverts the value so that the next click asks for the opposite state.
        allSelected = !selectAll

        AnalyticsTracker.getsInstance().trackEvent("banner_clicked", "reminder_photo_banner", BannerClickListener())
    }

    /**
     * Used by updateCount to set the labels without sending an analytics event.
     */
    fun applySelectAll(selectAll: Boolean) {
        if (selectAll) {
            findViewById<TextView>(AttrIds.RemindViewIds.tvSelectAllPhoto).text = context.getString(R.string.TXT_UN_SELECT_ALL_NEW_PHOTOS)
            findViewById<TextView>(AttrIds.RemindViewIds.tvSelectAllPhotoThin).text = context.getString(R.string.TXT_UN_SELECT_ALL_NEW_PHOTOS)
        } else {
            findViewById<TextView>(AttrIds.RemindViewIds.tvSelectAllPhoto).text = context.getString(R.string.TXT_SELECT_ALL_NEW_PHOTOS)
            findViewById<TextView>(AttrIds.RemindViewIds.tvSelectAllPhotoThin).text = context.getString(R.string.TXT_SELECT_ALL_NEW_PHOTOS)
        }
        allSelected = !selectAll
    }

    /**
     * Both switches report here. The label reads TXT_TAG_NEW_PHOTOS when checked and
     * TXT_UN_TAG_NEW_PHOTOS when unchecked.
     */
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        if (isChecked) {
            findViewById<SwitchCompat>(AttrIds.RemindViewIds.swHideNewPhoto).text = context.getString(R.string.TXT_TAG_NEW_PHOTOS)
            findViewById<SwitchCompat>(AttrIds.RemindViewIds.swHideNewPhotoThin).text = context.getString(R.string.TXT_TAG_NEW_PHOTOS)
        } else {
            findViewById<SwitchCompat>(AttrIds.RemindViewIds.swHideNewPhoto).text = context.getString(R.string.TXT_UN_TAG_NEW_PHOTOS)
            findViewById<SwitchCompat>(AttrIds.RemindViewIds.swHideNewPhotoThin).text = context.getString(R.string.TXT_UN_TAG_NEW_PHOTOS)
        }
        hideNewPhotos = isChecked

        // Syncs the twin switch. CompoundButton skips its listener when the state is already
        // equal, so the switch that fired is a no-op here. The twin calls this method once more,
        // where both switches already match, and that ends the chain.
        findViewById<SwitchCompat>(AttrIds.RemindViewIds.swHideNewPhoto).isChecked = isChecked
        findViewById<SwitchCompat>(AttrIds.RemindViewIds.swHideNewPhotoThin).isChecked = isChecked
    }

    /**
     * Walks the view tree depth first and gives every TextView the loaded font, except the one
     * whose id matches tvNewPhotoCount.
     */
    private fun setViewFont(view: View) {
        if (view is ViewGroup) {
            val childCount = view.childCount
            for (i in 0 until childCount) {
                val child = view.getChildAt(i)
                setViewFont(child)
            }
        } else if (view is TextView) {
            val id = view.id
            if (id == findViewById<TextView>(AttrIds.RemindViewIds.tvNewPhotoCount).id) {
                return
            }
            view.typeface = typeface
        }
    }

    private fun setSwitchColor(v: SwitchCompat) {
        val selectedColor = Color.parseColor("#3b9093")
        val colorUnselected = Color.WHITE
        val colorTrackSelected = Color.parseColor("#8fe4e7")
        val unselectedTrackColor = Color.parseColor("#c6c6c6")

        // Index 1 stays an empty state set, which matches any state, so it serves as the fallback
        // after the checked entry at index 0.
        val thumbStates = Array(2) {
            IntArray(0)
        }
        thumbStates[0] = intArrayOf(android.R.attr.state_checked)
        // Colors pair with the state sets by index: the first for checked, the second for every
        // other state.
        val thumbColors = intArrayOf(
            selectedColor, colorUnselected
        )
        DrawableCompat.setTintList(v.thumbDrawable, ColorStateList(thumbStates, thumbColors))
        val trackStates = Array(2) {
            IntArray(0)
        }
        trackStates[0] = intArrayOf(android.R.attr.state_checked)
        val trackColors = intArrayOf(
            colorTrackSelected, unselectedTrackColor
        )
        // The track uses the same checked-first layout with its own two colors.
        DrawableCompat.setTintList(v.trackDrawable, ColorStateList(trackStates, trackColors))
    }
}
