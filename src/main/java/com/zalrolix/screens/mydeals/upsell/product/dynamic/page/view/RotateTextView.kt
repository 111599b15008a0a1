/*
 * A text view for upsell content that starts centred, bold and 18 sp. Text arrives through
 * setContent, while setViewParam only stores the style in uiParams. setEnabled swaps the text
 * colour between the enabled and disabled resource colours and keeps clickability matched to the
 * flag.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.zalrolix.mydeaslib.R
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.UpsellTemplateConfig
import com.zalrolix.utils.resourceToColor

class RotateTextView(context: Context, attrs: AttributeSet?) :
    AppCompatTextView(context, attrs), ContentView {
    var uiParams: UpsellTemplateConfig.TemplateElementStyle? = null

    override fun setContent(content: String?) {
        setText(content)
    }

    override fun setViewParam(viewParam: UpsellTemplateConfig.TemplateElementStyle?) {
        uiParams = viewParam
    }

    init {
        gravity = Gravity.CENTER
        setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        this.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD))
        textSize = 18f
    }

    /**
     * super runs first so the base enabled state is set before colour and clickability follow it.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        if (enabled) {
            setTextColor(resourceToColor(R.color.rotate_text_enabled))
            isClickable = true
        } else {
            setTextColor(resourceToColor(R.color.rotate_text_disabled))
            isClickable = false
        }
    }
}
