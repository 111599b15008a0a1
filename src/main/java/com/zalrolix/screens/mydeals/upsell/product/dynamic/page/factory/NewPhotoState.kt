package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.factory

import android.widget.LinearLayout
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.UpsellTemplateConfig

/**
 * Holds the designer screen that is on show and builds its bottom control bar from the step config.
 */
object NewPhotoState {
    var fragment: DynamicFragment? = null
        private set

    fun register(fragment: DynamicFragment) {
        this.fragment = fragment
    }

    fun unregister() {
        fragment = null
    }

    fun bindBottomBar(fragment: DynamicFragment, config: UpsellTemplateConfig?, bottomBar: LinearLayout, data: Any?) {
        bottomBar.removeAllViews()
    }
}
