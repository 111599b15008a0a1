/*
 * Builds the text picker sheet's content in code: a bar with Cancel and a bold OK, then a list
 * that fills the rest. Each tap the adapter reports is passed on as onSelect. OK looks up
 * whichever item is marked selected in the adapter's list. Callbacks arrive later through
 * setSelectListener, so clicks before that call do nothing.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.graphics.Typeface
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtils
import com.zalrolix.fpnl.R

/**
 * Content of the text picker sheet: a bar with Cancel and OK over the list of texts. A tap on a
 * text selects it at once (onSelect); OK confirms the selected one (onItemSelected); Cancel
 * closes the sheet (onDismiss).
 */
class BottomSheetTextPickerContent(context: Context) : LinearLayout(context) {

    /**
     * What the sheet reports: each new selection, the confirmed selection and the dismissal.
     */
    class SelectionCallbacks(
        val onSelect: ((Int, SelectableItem) -> Unit)?,
        val onItemSelected: ((Int, SelectableItem) -> Unit)?,
        val onDismiss: (() -> Unit)?
    )

    /**
     * Holds the items given to setData, and OK reads their selected flags from it.
     */
    private val adapter = TextPickerAdapter(context, null)
    private var callbacks: SelectionCallbacks? = null
    private val cancelButton: TextView
    private val okButton: TextView

    init {
        orientation = VERTICAL
        val bar = LinearLayout(context)
        bar.orientation = HORIZONTAL
        // One 16dp padding, converted to pixels, is used on all four sides of both buttons.
        val padding = DeviceUtils.dp2px(16f)
        cancelButton = barButton(R.string.cancel, padding)
        okButton = barButton(R.string.ok, padding)
        okButton.setTypeface(Typeface.DEFAULT_BOLD)
        // Cancel takes the bar's spare width (weight 1), which pushes OK to the right end.
        bar.addView(cancelButton, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        bar.addView(okButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(bar, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))

        val list = RecyclerView(context)
        list.layoutManager = LinearLayoutManager(context)
        list.adapter = adapter
        // A height of 0 with weight 1 lets the list take all the height left under the bar.
        addView(list, LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f))

        adapter.selectListener = object : TextPickerAdapter.OnItemSelectListener {
            override fun onItemSelected(position: Int, item: SelectableItem) {
                callbacks?.onSelect?.invoke(position, item)
            }
        }
        cancelButton.setOnClickListener { callbacks?.onDismiss?.invoke() }
        okButton.setOnClickListener {
            // With no items set yet, OK does nothing and does not even dismiss.
            val items = adapter.items ?: return@setOnClickListener
            // The first selected item counts, so items [A, B*, C] give index 1 and B. With none
            // selected, OK acts like Cancel.
            val index = items.indexOfFirst { it.isSelected }
            if (index >= 0) {
                callbacks?.onItemSelected?.invoke(index, items[index])
            } else {
                callbacks?.onDismiss?.invoke()
            }
        }
    }

    private fun barButton(text: Int, padding: Int): TextView {
        val button = TextView(context)
        button.setText(text)
        button.textSize = 16f
        button.gravity = Gravity.CENTER_VERTICAL
        button.setPadding(padding, padding, padding, padding)
        return button
    }

    fun setData(items: List<SelectableItem>) {
        adapter.items = items
        // The whole list is redrawn, since the new list may differ in both length and content.
        adapter.notifyDataSetChanged()
    }

    fun setSelectListener(callbacks: SelectionCallbacks) {
        this.callbacks = callbacks
    }
}
