/*
 * Handles the upsell button: with no activity it does nothing, with no pending upsell it skips the
 * upsell step, and otherwise it asks the activity to show its confirm dialog.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.factory

import android.view.View
import com.zalrolix.screens.mydeals.upsell.UpsellManager as MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment

class UpsellButtonClickListener(dynamicFragment: DynamicFragment) : FragmentClickListener(dynamicFragment) {

    override fun onClick(v: View) {
        if (fragment.upsellActivity == null) return

        val pendingUpsell = MDUpsellManager.getInstance().pendingUpsell
        if (pendingUpsell == null) {
            fragment.upsellActivity?.skipUpsell()
        } else {
            fragment.upsellActivity?.showConfirmDialog()
        }
    }

}
