package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.app.Activity
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.zalrolix.fpnl.R
import com.zalrolix.views.AddAnotherDialog

/**
 * A checkbox with a long title (an add-on offered with the design) and, when the add-on has a
 * detail page, a link that opens the add-on's dialog.
 */
class LongTitleCheckBoxView(context: Context) : LinearLayout(context) {
    private val checkBox = AppCompatCheckBox(context)
    private val detailLink = TextView(context)

    /**
     * What the row shows and does; the click listener owns the ticked state.
     */
    class Config {
        var title: String? = null
        var detailUrl: String? = null
        var checked = false
        var onClickListener: View.OnClickListener? = null
        var dialog: AddAnotherDialog? = null
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(checkBox, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(detailLink, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun bind(activity: Activity, config: Config) {
        checkBox.setOnClickListener(config.onClickListener)
        detailLink.text = activity.getString(R.string.add_on_details)
        detailLink.setOnClickListener { config.dialog?.show() }
        update(config)
    }

    fun update(config: Config) {
        checkBox.text = config.title
        checkBox.isChecked = config.checked
        detailLink.visibility = if (config.detailUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
