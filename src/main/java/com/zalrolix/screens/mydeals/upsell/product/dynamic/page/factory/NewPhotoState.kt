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
    private var bar: PageFactory? = null

    /**
     * The step config's elements that are bar controls, by element name.
     */
    private val controls: Map<String, (PageFactory.FactoryProperties) -> PageFactory> = mapOf(
        "add_text_button" to ::AddTextFactory,
        "remove_background_button" to ::RemoveBackgroundSwitchItem,
        "rotate_button" to ::RotateButtonItem,
        "border_switch" to ::TitleSwitchFactory,
        "add_on_checkbox" to ::LongTitleCheckBoxItem,
        "warning_icon" to ::WarningIconFactory,
        "space" to ::SpaceFactory
    )

    /**
     * The screen comes (back) on show: its bar follows the design, which may have changed meanwhile.
     */
    fun register(fragment: DynamicFragment) {
        this.fragment = fragment
        bar?.takeIf { it.fragment === fragment }?.updateState()
    }

    fun unregister() {
        fragment = null
        bar = null
    }

    /**
     * Stacks a control for each shown bar element of the config, in the elements' index order.
     */
    fun bindBottomBar(fragment: DynamicFragment, config: UpsellTemplateConfig?, bottomBar: LinearLayout, data: Any?) {
        bottomBar.removeAllViews()
        bar = null
        if (config == null) return
        val factories = config.elementsByName.entries
            .filter { it.value.show && controls.containsKey(it.key) }
            .sortedBy { it.value.index }
            .map { controls.getValue(it.key)(PageFactory.FactoryProperties(fragment, config, it.value)) }
        if (factories.isEmpty()) return
        val group = VerticalGroupFactory(factories, PageFactory.FactoryProperties(fragment, config, null))
        bottomBar.addView(group.createView(data, bottomBar), group.createLayoutParams())
        bar = group
    }
}
