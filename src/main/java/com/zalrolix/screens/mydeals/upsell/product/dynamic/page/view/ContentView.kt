/*
 * Describes a view that takes text and an UpsellTemplateConfig element style. Its default click
 * setup goes through ClickHelper, which casts the implementer to View.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.view.View
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.UpsellTemplateConfig

/**
 * A view whose text content, style and click listener can be set
 */
interface  ContentView {
    /**
     * Any class that implements this must also be a View, or the cast in ClickHelper throws.
     */
    fun setContentClickListener(onClickListener: View.OnClickListener) = ClickHelper.onClick(this, onClickListener)
    fun setContent(text: String?)
    fun setViewParam(viewParam: UpsellTemplateConfig.TemplateElementStyle?)

    class ClickHelper {
        companion object {
            @JvmStatic
            fun onClick(parent: ContentView, onClickListener: View.OnClickListener) {
                (parent as View).setOnClickListener(onClickListener)
            }
        }
    }
}
