/*
 * Shows a titled switch that picks between a bordered and a borderless size of the first upsell
 * product. createView builds the view, runs updateState and ties the switch's enabled state to
 * viewModel.controlsEnabled for the fragment's lifecycle. updateState sets visibility from the
 * product's size options and attaches a fresh BorderSwitchListener, which reports the chosen size
 * to the fragment.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.factory

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.zalrolix.screens.mydeals.upsell.UpsellManager as MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.TitleSwitchView

class TitleSwitchFactory(factoryProperties: PageFactory.FactoryProperties) : PageFactory(factoryProperties) {
    lateinit var titleSwitch: TitleSwitchView
    override fun createView(data: Any?, parent: LinearLayout): View {
        titleSwitch = TitleSwitchView(fragment.requireContext())
        updateState()
        viewModel.controlsEnabled.observe(fragment) {
            titleSwitch.isEnabled = it
        }
        return titleSwitch
    }

    override fun updateState() {
        val upsellManager = MDUpsellManager.getInstance()
        val firstProduct = upsellManager.productInfo.firstProduct
        // With no first product or no size options, visibility is left unchanged.
        firstProduct?.run {
            sizeOptions?.let { sizeInfos ->
                // The switch is only offered when there are exactly two sizes and one of them has a border option
                sizeInfos.takeIf {
                    // Only the presence of the with_border key is checked here, not its value; for
                    // example, two sizes where one has with_border set to false still qualify.
                    it.size == 2 && it.firstOrNull {
                        it.optionsJson.has("with_border")
                    } != null
                }?.apply {
                    titleSwitch.visibility = View.VISIBLE
                    titleSwitch.binding.title.apply {
                        text = style?.text
                    }
                    titleSwitch.binding.swi.setOnCheckedChangeListener(BorderSwitchListener(this, this@TitleSwitchFactory))
                    // The listener is already attached here, so unchecking a switch that was on
                    // reports the borderless size; a switch that is already off triggers nothing.
                    fragment.maskParam ?: run {
                        titleSwitch.binding.swi.isChecked = false
                    }
                } ?: run {
                    titleSwitch.visibility = View.GONE
                }
            }
        }
    }

    override fun createLayoutParams(): LinearLayout.LayoutParams {
        val layoutParams = super.createLayoutParams()
        layoutParams.gravity = Gravity.CENTER
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        return layoutParams
    }
}
