/*
 * Turns the border switch into a size choice. Checking it selects the first size whose options set
 * with_border to true, and unchecking it selects the first size without that. The match is passed
 * to the fragment's onSizeSelected.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.factory

import android.widget.CompoundButton
import com.zalrolix.screens.mydeals.upsell.UpsellProduct as SizeInfo

internal class BorderSwitchListener(private val sizeInfos: List<SizeInfo>, val factory: TitleSwitchFactory) :
    CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        val targetProduct = when(isChecked) {
            true -> sizeInfos.firstOrNull {
                it.optionsJson.optBoolean("with_border")
            }
            // optBoolean yields false for a missing key, so sizes lacking with_border count as
            // borderless; with no match, nothing is selected.
            false -> sizeInfos.firstOrNull { !it.optionsJson.optBoolean("with_border") }
        }
        targetProduct?.apply {
            factory.fragment.onSizeSelected(this.productId, this.scale, this.description)
        }
    }

}
