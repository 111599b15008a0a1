package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

class WeightedItemPlacer : ItemPlacer {
    /**
     * Zero width with equal weight splits the width evenly; the last item skips the trailing
     * margin.
     */
    override fun place(index: Int, count: Int, item: View, parent: ViewGroup) {
        // Create layout parameters with weight
        val lp = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT)
        lp.weight = 1f // Equal weight for each item
        if (index != count - 1) {
            lp.marginEnd = MarginConfig.margin // Add margin between items
        }
        parent.addView(item, lp)
    }
}
