package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import com.alnoro.wrenda.commonlibrary.data.AppInfo
import com.zalrolix.mydeaslib.ResourceIds

/**
 * Quantity with the plurals resource and optional plural texts used to label it.
 */
data class QuantityInfo(
    var plurals: Int = ResourceIds.plurals.default_quantity_text,
    var qty: Int = 1,
    val max: Int = 100,
    var plural: PluralText? = null
){
    /**
     * Text for the current quantity, from [plural] if set, else from the [plurals] resource
     */
    fun getDisplayText(): String {
        // plural takes priority; otherwise the plurals resource picks the form for qty using the
        // locale's plural rules.
        return if (plural != null) {
            // The !! is needed because plural is a var, so Kotlin cannot smart-cast it.
            plural!!.selectForCount(qty)
        } else {
            AppInfo.getApplication().resources.getQuantityString(plurals, qty)
        }
    }

    override fun toString(): String {
        return "QtyInfo(plurals=" + plurals + ", qty=" + qty + ", max=" + max + ", plural=" + plural + ")"
    }
}
