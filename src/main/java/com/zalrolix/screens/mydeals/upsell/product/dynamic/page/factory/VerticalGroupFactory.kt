/*
 * Stacks the views of its child factories in one vertical LinearLayout, in list order, and passes
 * state updates on to each child.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.factory

import android.view.View
import android.widget.LinearLayout
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtils as DensityUtils

class VerticalGroupFactory(
    private val childFactories: List<PageFactory>,
    properties: PageFactory.FactoryProperties
) : PageFactory(properties) {
    private lateinit var verticalLayout: LinearLayout

    override fun createView(data: Any?, parent: LinearLayout): View {
        verticalLayout = LinearLayout(fragment.requireContext()).apply {
            orientation = LinearLayout.VERTICAL
        }
        childFactories.forEachIndexed { index, childFactory ->
            verticalLayout.addView(
                childFactory.createView(data, parent),
                childFactory.createLayoutParams().apply {
                    // Every child after the first is spaced from the one above it
                    if (index != 0) {
                        // Adds to the child's own top margin rather than replacing it, so a child
                        // that sets a margin keeps it plus the extra spacing.
                        topMargin += DensityUtils.dp2px(8F)
                    }
                }
            )
        }
        return verticalLayout
    }

    override fun updateState() {
        for (childFactory in childFactories) {
            // A failure in one child is caught so the remaining children still get updated.
            try {
                childFactory.updateState()
            } catch (e: Exception) {
            }
        }
    }

    override fun createLayoutParams(): LinearLayout.LayoutParams {
        return super.createLayoutParams().apply {
            // Wrap content lets the group's height follow its stacked children.
            height = LinearLayout.LayoutParams.WRAP_CONTENT
        }
    }
}
