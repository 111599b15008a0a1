/*
 * Builds the bold, centered button that opens the caption editor for the current template, and
 * keeps its label and visibility in step with the template's captions. createView makes the
 * TextView, colors it from the template's add_text_button style and then calls updateState. On
 * each call, updateState reads the dynamic item for fragment.templateId and uses hasCaptionText to
 * choose between the edit and add labels. It also uses hasTemplateLayers to hide the button when
 * the template has no mask params. addText must be assigned before updateState runs, so createView
 * sets it first.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.factory

import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alnoro.wrenda.commonlibrary.tools.color.HexColorParser
import com.zalrolix.mydeaslib.R
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPcuManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.UpsellTemplateConfig
import com.zalrolix.utils.createColorStateList

class AddTextFactory(properties: PageFactory.FactoryProperties) : PageFactory(properties) {
    /**
     * Set in createView; updateState reads it, so calling updateState earlier throws because the
     * property is lateinit.
     */
    lateinit var addText: TextView
    override fun createView(data: Any?, parent: LinearLayout): View {
        addText = TextView(fragment.requireActivity()).apply {
            typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            gravity = Gravity.CENTER
            textSize = 18f
            // The dynamic item is looked up at click time rather than captured, so the editor
            // opens on the item's current default caption.
            setOnClickListener {
                val dynamicItem = DynamicItemManager.getInstance().getDynamicItem(fragment.templateId)
                (fragment.upsellActivity as MDUpsellTemplateActivity).showCaptionEditor(
                    fragment.templateId,
                    0,
                    dynamicItem.defaultCaption.captionId
                )
            }
        }
        val elementStyle: UpsellTemplateConfig.TemplateElementStyle? =
            config.elementsByName["add_text_button"]
        // Falls back to the theme color when the template gives no color for the button
        val actualColor = if (elementStyle?.color.isNullOrEmpty()) {
            fragment.requireActivity().resources.getColor(R.color.theme_color)
        } else {
            HexColorParser.colorWithHexString(elementStyle?.color)
        }
        // Builds a color state list from two colors: the resolved button color and the secondary
        // text color.
        val textColor = createColorStateList(
            actualColor,
            fragment.requireActivity().resources.getColor(R.color.secondary_text_color),
        )
        addText.setTextColor(textColor)
        updateState()
        return addText
    }

    override fun updateState() {
        super.updateState()
        val dynamicItem = DynamicItemManager.getInstance().getDynamicItem(fragment.templateId)
        addText.apply {
            isClickable = true
            isEnabled = isClickable
            // Example: a caption the user edited to an empty string does not count, but an
            // unedited caption whose mask param has text does, so the edit label is shown.
            text = if (hasCaptionText(dynamicItem)) {
                context.getString(R.string.edit_text)
            } else {
                context.getString(R.string.add_text)
            }

            // GONE, unlike INVISIBLE, also frees the button's space when the template has no mask
            // params.
            visibility = if (hasTemplateLayers(dynamicItem)) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }


    private fun hasTemplateLayers(dynamicItem: DynamicItem): Boolean {
        val dynamicTemplateInfo =
            DynamicPcuManager.getInstance().findTemplate(dynamicItem.groupId, dynamicItem.layoutId)
        val maskParams = dynamicTemplateInfo?.maskParams
        // A missing template counts the same as an empty mask param list.
        return maskParams != null && !maskParams.isEmpty()
    }

    fun hasCaptionText(dynamicItem: DynamicItem): Boolean {
        val dynamicTemplateInfo =
            DynamicPcuManager.getInstance().findTemplate(dynamicItem.groupId, dynamicItem.layoutId)
        // The template is looked up once before the loop; if it is missing, only edited captions
        // with text can return true.
        for (dynamicCaption in dynamicItem.captions) {
            if (dynamicCaption.isEdited) {
                if (!dynamicCaption.getCaptionText().isNullOrEmpty()) {
                    return true
                }
            } else {
                // Captions not edited by the user show the template's own text
                val maskParam = dynamicTemplateInfo?.findMaskParam(dynamicCaption.captionId)
                if (maskParam?.text.isNullOrEmpty().not()) {
                    return true
                }
            }
        }
        return false
    }
}
