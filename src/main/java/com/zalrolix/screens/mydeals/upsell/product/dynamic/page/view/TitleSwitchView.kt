/*
 * A row with a title and a switch, where a tap anywhere on the root forwards to the switch's own
 * click. setEnabled passes the flag to both the switch and the title. The title's colour comes
 * from a state list built from the primary and secondary colours, so it can change with that
 * state.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.zalrolix.mydeaslib.R
import com.zalrolix.mydeaslib.binding.ViewTextSwitchBinding
import com.zalrolix.utils.createColorStateList
import com.zalrolix.utils.resourceToColor

class TitleSwitchView : ConstraintLayout {
    val binding: ViewTextSwitchBinding
    constructor(context: Context, attributeSet: AttributeSet? = null) : super(context, attributeSet) {
        binding = ViewTextSwitchBinding.inflate(LayoutInflater.from(context), this, true)
        binding.root.setOnClickListener {
            binding.swi.performClick()
        }
        binding.title.setTextColor(createColorStateList(resourceToColor(R.color.switch_title_primary), resourceToColor(R.color.switch_title_secondary)))

    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        binding.swi.isEnabled = enabled
        binding.title.isEnabled = enabled
    }
}
