/*
 * Adds each item to a LinearLayout parent at its wrapped size and centers both the parent's
 * children and the item. Every item except the last gets a 20 dp end margin, so the group stays
 * centered.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtils as DensityUtils

class CenteredItemPlacer : ItemPlacer {

    private val margin = DensityUtils.dp2px(20f)

    override fun place(index: Int, count: Int, item: View, parent: ViewGroup) {
        // Center the items in the parent
        val lp = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.WRAP_CONTENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        (parent as LinearLayout).gravity = Gravity.CENTER
        // With count 3, indices 0 and 1 get the margin and index 2 does not.
        if (index != count - 1) {
            lp.marginEnd = margin // Add margin between items
        }
        lp.gravity = Gravity.CENTER // Center the item itself
        parent.addView(item, lp)
    }
}
