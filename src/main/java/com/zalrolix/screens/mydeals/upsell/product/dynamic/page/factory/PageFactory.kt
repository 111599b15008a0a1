package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.factory

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DesignerViewModel
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.UpsellTemplateConfig

/**
 * Builds one control of the designer's bottom bar for the step config element it was made for.
 */
abstract class PageFactory(val properties: FactoryProperties) {

    /**
     * The designer screen the control acts on, its step config and the config's element for the
     * control (null for a control no element styles, such as a group).
     */
    class FactoryProperties(
        val fragment: DynamicFragment,
        val config: UpsellTemplateConfig,
        val elementStyle: UpsellTemplateConfig.TemplateElementStyle?
    )

    val fragment: DynamicFragment get() = properties.fragment
    val config: UpsellTemplateConfig get() = properties.config
    val templateConfig: UpsellTemplateConfig get() = properties.config
    val elementStyle: UpsellTemplateConfig.TemplateElementStyle? get() = properties.elementStyle
    val style: UpsellTemplateConfig.TemplateElementStyle? get() = properties.elementStyle
    val viewModel: DesignerViewModel get() = fragment.viewModel

    abstract fun createView(data: Any?, parent: LinearLayout): View

    /**
     * Brings the control in line with the design being made; by default it redraws.
     */
    open fun updateState() {
        refresh()
    }

    open fun refresh() {
    }

    /**
     * Full width, as high as the control.
     */
    open fun createLayoutParams(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
