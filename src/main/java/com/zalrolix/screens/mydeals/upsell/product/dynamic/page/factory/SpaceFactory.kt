/*
 * Supplies an empty Space view that acts as a fixed gap in the page, leaving state handling to the
 * base updateState.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.factory

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.Space
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtils as DensityUtils

class SpaceFactory(properties: PageFactory.FactoryProperties) : PageFactory(properties) {
    lateinit var spaceView: Space

    override fun createView(data: Any?, parent: LinearLayout): View {
        spaceView = Space(fragment.requireActivity())
        updateState()
        return spaceView
    }

    override fun createLayoutParams(): LinearLayout.LayoutParams {
        // Width fills the parent and height is fixed at dp2px(28F), so the gap never changes with
        // state or content.
        return LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(28F))
    }
}
