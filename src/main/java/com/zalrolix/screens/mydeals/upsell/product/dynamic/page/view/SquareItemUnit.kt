/*
 * A square item cell that shows an upsell product's title and subtitle and takes its border from
 * the shared DynamicPcuManager UI strategy. bindInfo fills the texts. When the strategy has a
 * border colour, it also builds a selector background kept in customBg. setSelectedState then
 * switches between the selected resource and either that background or a white default.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtils as DensityUtils
import com.alnoro.wrenda.commonlibrary.tools.ui.ViewUtils as HexColorParser
import com.zalrolix.mydeaslib.R
import com.zalrolix.mydeaslib.binding.SizePickerSquareUnitBinding
import com.zalrolix.screens.mydeals.upsell.UpsellProduct
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPcuManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.UpsellTemplateConfig
import com.zalrolix.utils.getDrawable
import com.zalrolix.utils.getSelectorDrawable

class SquareItemUnit @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BaseItemUnit(context, attrs) {
    val binding: SizePickerSquareUnitBinding

    override fun bindInfo(info: UpsellProduct, uiParams: UpsellTemplateConfig.TemplateElementStyle?) {
        run {
            // Subtitle text auto-sizes between 8 and 20 in steps of 1; unit 2 is
            // TypedValue.COMPLEX_UNIT_SP.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(binding.subtitle, 8, 20, 1, 2)
        }
        setInfo(info)
        // An empty or null title falls back to the trimmed description, so des must be non-null in
        // that case.
        binding.title.setText(
            if (TextUtils.isEmpty(info.title)) info.des!!.trim() else info.title!!
                .trim());

        val manager = DynamicPcuManager.getInstance()
        val uiStrategy: DynamicPcuManager.DynamicPcuUiStrategyModel? = manager.getUiStrategy()
        // The subtitle shows imageUrl as text only when the strategy enables it and the URL is
        // non-empty; every other case shows priceText.
        if (uiStrategy != null && uiStrategy.showImageUrl) {
            // 显示 imageUrl
            if (!TextUtils.isEmpty(info.imageUrl)) {
                binding.subtitle.text = info.imageUrl
            } else {
                binding.subtitle.text = info.priceText
            }
        } else {
            // 显示 priceText
            binding.subtitle.text = info.priceText
        }
        val visible = VISIBLE
        binding.subtitle.visibility = visible
        // 从ui策略中获取边框颜色
        val borderColor = uiStrategy?.borderColor
        // 边框颜色不为空时使用自定义背景
        if (!borderColor.isNullOrEmpty()) {
            // Both drawables use the parsed border colour with 4 dp and 1.25 dp sizes; they differ
            // only in fill, transparent versus selectedBorderColor.
            customBg = getSelectorDrawable(
                getDrawable(android.graphics.Color.TRANSPARENT, HexColorParser.colorWithHexString(borderColor),
                    DensityUtils.dp2px(4f).toFloat(), DensityUtils.dp2px(1.25f)),
                null,
                getDrawable(resources.getColor(R.color.selectedBorderColor),
                    HexColorParser.colorWithHexString(borderColor),
                    DensityUtils.dp2px(4f).toFloat(), DensityUtils.dp2px(1.25f))
            )
            binding.root.background = customBg
        }
    }

    var customBg: Drawable? = null

    override fun setSelectedState(selected: Boolean) {
        // Repeating the current state returns early, so the background is not reset.
        if (checked == selected) return
        checked = selected
        if (selected) {
            binding.root.setBackgroundResource(R.drawable.selector_local_country)
        } else {
            // Deselecting restores the strategy background if one was built, otherwise the white
            // selector.
            if (customBg != null) {
                binding.root.background = customBg
            } else {
                binding.root.setBackgroundResource(R.drawable.selector_local_country_white)
            }
        }
    }

    override fun setSubtitleVisible(visible: Int) {
        val subtitle = binding.root.findViewById<AppCompatTextView>(R.id.subtitle)
        subtitle.visibility = visible
    }

    init {
        binding = SizePickerSquareUnitBinding.inflate(LayoutInflater.from(context), this, true)
    }
}
