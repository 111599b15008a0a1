/*
 * Builds a horizontal quantity stepper in code whose buttons change the bound QuantityInfo in
 * place, so the caller sees the new qty on that same object. Each step is clamped to the range 1
 * to max. After every real change, the label and the enabled state of both buttons are redrawn.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.zalrolix.fpnl.R

/**
 * The quantity cell: the quantity's label between a minus and a plus, kept from 1 to the
 * quantity's max.
 */
class QtySquare @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val minus = button("−")
    private val label = TextView(context)
    private val plus = button("+")
    /**
     * This is null until bindQuantity is called, and clicks before then are ignored.
     */
    private var quantityInfo: QuantityInfo? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        setBackgroundResource(R.drawable.selector_local_country_white)
        label.gravity = Gravity.CENTER
        addView(minus, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(label, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(plus, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        minus.setOnClickListener { change(-1) }
        plus.setOnClickListener { change(1) }
    }

    private fun button(text: String): TextView {
        val button = TextView(context)
        button.text = text
        button.textSize = 20f
        button.gravity = Gravity.CENTER
        return button
    }

    fun bindQuantity(quantityInfo: QuantityInfo) {
        this.quantityInfo = quantityInfo
        show(quantityInfo)
    }

    private fun change(step: Int) {
        val info = quantityInfo ?: return
        // The new qty is clamped to the range: qty 3 with max 3 and a +1 stays 3. coerceIn throws
        // if max is below 1.
        val qty = (info.qty + step).coerceIn(1, info.max)
        // An unchanged qty, from a press at either end, skips the write and the redraw.
        if (qty == info.qty) return
        info.qty = qty
        show(info)
    }

    private fun show(info: QuantityInfo) {
        label.text = "${info.qty} ${info.getDisplayText()}"
        // Each button is disabled at its own end, so qty 1 disables minus and qty equal to max
        // disables plus.
        minus.isEnabled = info.qty > 1
        plus.isEnabled = info.qty < info.max
    }
}
