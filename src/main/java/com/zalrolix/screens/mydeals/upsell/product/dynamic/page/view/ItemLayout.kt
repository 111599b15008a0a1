package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.zalrolix.screens.mydeals.upsell.UpsellProduct
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.UpsellTemplateConfig

/**
 * The item picker: one square cell per product in a row, equal widths; one cell is selected at a
 * time, the first to start with. A tap selects a cell.
 */
class ItemLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val units = mutableListOf<BaseItemUnit>()
    private var enable = true

    /** The selected cell's product, null when there are no cells. */
    val selectedItem: UpsellProduct?
        get() = units.firstOrNull { it.checked }?.info

    init {
        orientation = HORIZONTAL
    }

    /**
     * A disabled picker ignores taps.
     */
    fun setEnable(enable: Boolean) {
        this.enable = enable
        units.forEach { it.isEnabled = enable }
    }

    fun bindItems(items: List<UpsellProduct>, style: UpsellTemplateConfig.TemplateElementStyle?) {
        removeAllViews()
        units.clear()
        val placer = WeightedItemPlacer()
        items.forEachIndexed { index, item ->
            val unit = SquareItemUnit(context)
            unit.bindInfo(item, style)
            unit.isEnabled = enable
            unit.setOnClickListener { if (enable) select(unit) }
            units.add(unit)
            placer.place(index, items.size, unit, this)
        }
        units.firstOrNull()?.setSelectedState(true)
    }

    private fun select(unit: BaseItemUnit) {
        if (unit.checked) return
        units.forEach { it.setSelectedState(it === unit) }
    }
}
