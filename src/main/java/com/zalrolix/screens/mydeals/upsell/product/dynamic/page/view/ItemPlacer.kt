/*
 * Strategy for adding one item to a parent, given its index and the total count.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.view.View
import android.view.ViewGroup

interface ItemPlacer {
    public fun place(index: Int, count: Int, item: View, parent: ViewGroup)
}
