package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.zalrolix.screens.mydeals.upsell.UpsellProduct
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.UpsellTemplateConfig

/**
 * One cell of the item picker: shows a product (bindInfo) and its selected state.
 */
abstract class BaseItemUnit @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    /** The product the cell shows. */
    var info: UpsellProduct? = null
        private set

    /** Whether the cell is the selected one. */
    var checked = false

    abstract fun bindInfo(info: UpsellProduct, uiParams: UpsellTemplateConfig.TemplateElementStyle?)

    fun setInfo(info: UpsellProduct) {
        this.info = info
    }

    abstract fun setSelectedState(selected: Boolean)

    abstract fun setSubtitleVisible(visible: Int)
}
