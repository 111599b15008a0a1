package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.factory

import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment

/**
 * The designer's add to order: a complete design is saved to the order, then the upsell goes on
 * to the order.
 */
object AddToOrderFlow {
    fun start(fragment: DynamicFragment) {
        if (fragment.saveItemAndClose()) {
            fragment.upsellActivity?.proceedToNext()
        }
    }
}
