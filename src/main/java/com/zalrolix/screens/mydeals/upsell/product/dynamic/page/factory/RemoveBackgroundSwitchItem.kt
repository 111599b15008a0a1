/*
 * Builds the remove-background toggle: an inflated row whose label gets a coloured NEW! prefix and
 * whose switch starts disabled. The view model's switchEnabled LiveData enables or disables the
 * switch, and it is observed with the fragment as lifecycle owner. Every check change is passed
 * straight to fragment.setRemoveBackground.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.factory

import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.Observer
import com.zalrolix.mydeaslib.R
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtils as DensityUtils

class RemoveBackgroundSwitchItem(properties: FactoryProperties) : PageFactory(properties) {

    override fun createView(data: Any?, rootLayout: LinearLayout): View {
        val buttonStyle = templateConfig.elementsByName["remove_background_button"]
        val root = LayoutInflater.from(fragment.requireContext()).inflate(R.layout.view_remove_background_switch, rootLayout, false)
        val tvSwitchText = root.findViewById<TextView>(R.id.tv_switch_text)
        // Label text shrinks from 15 sp down to 8 sp in 1 sp steps to fit the fixed row height.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(tvSwitchText, 8, 15, 1, TypedValue.COMPLEX_UNIT_SP);
        // Null or empty style text falls back to the default label.
        val text = buttonStyle?.text?.takeIf { it.isNotEmpty() } ?: "Remove Photo Background"
        val spannableString = SpannableString("NEW! $text")
        val spanColor = tvSwitchText.resources.getColor(R.color.new_label)
        // The range 0..4 covers the four characters of NEW! and leaves the following space
        // uncoloured.
        spannableString.setSpan(ForegroundColorSpan(spanColor), 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
        tvSwitchText.text = spannableString
        val switchButton = root.findViewById<SwitchCompat>(R.id.switcher)
        // The switch stays disabled until switchEnabled delivers true.
        switchButton.isEnabled = false
        viewModel.switchEnabled.observe(fragment, SwitchEnabledObserver(root))

        root.findViewById<SwitchCompat>(R.id.switcher).setOnCheckedChangeListener(object :
            CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
                fragment.setRemoveBackground(isChecked)
            }
        })
        return root
    }

    override fun createLayoutParams(): LinearLayout.LayoutParams {
        // Width wraps the content, and height is a fixed 46 dp. The row is centred with a 12 dp
        // top margin.
        val layoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(46f))
        layoutParams.gravity = Gravity.CENTER
        layoutParams.topMargin = DensityUtils.dp2px(12f)
        return layoutParams
    }

    class SwitchEnabledObserver(private val view: View) : Observer<Boolean> {
        override fun onChanged(enabled: Boolean) {
            // Looks the switch up again on each change instead of holding a reference to it.
            view.findViewById<SwitchCompat>(R.id.switcher).isEnabled = enabled
        }

    }
}
