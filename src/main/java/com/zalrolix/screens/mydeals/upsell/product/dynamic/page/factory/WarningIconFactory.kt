/*
 * Shows a warning icon for the page's first photo layer when the photo placed there is judged low
 * quality, and explains the warning in a dialog when tapped. createView builds the icon hidden and
 * calls updateState. updateState finds the dynamic item's template and group, picks the first
 * layer with no preset content, and looks up that layer's photo view and cart item. It then asks
 * the view whether the original size is too low. Any missing piece or exception leaves the result
 * false, which hides the icon.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.factory

import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AlertDialog
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtils as DensityUtils
import com.zalrolix.common.MDCart
import com.zalrolix.mydeaslib.R
import com.zalrolix.screens.mydeals.MDPhotoEditHelper
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPcuManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager

class WarningIconFactory(properties: PageFactory.FactoryProperties) : PageFactory(properties) {
    lateinit var warningIcon: ImageView
    override fun createView(data: Any?, parent: LinearLayout): View {
        warningIcon = ImageView(fragment.requireActivity()).apply {
            val padding = DensityUtils.dp2px(4F)
            val horizontalPadding = DensityUtils.dp2px(12F)
            setPadding(horizontalPadding, padding, horizontalPadding, padding)
            setImageResource(R.drawable.ic_warning)
            setOnClickListener {
                showWarningDialog()
            }
            // INVISIBLE rather than GONE keeps the icon's fixed slot in the layout, so neighboring
            // views do not shift when it appears.
            visibility = View.INVISIBLE
        }
        updateState()
        return warningIcon
    }

    private fun showWarningDialog() {
        val builder = AlertDialog.Builder(fragment.requireActivity())
        builder.setTitle(R.string.warning_title)
        builder.setMessage(
            R.string.warning_message)
            .setPositiveButton(R.string.ok, DismissListener)
        val dialog = builder.create()
        dialog.show()
        (dialog.getButton(AlertDialog.BUTTON_POSITIVE)).setTextColor(fragment.requireActivity().resources.getColor(R.color.theme_color))
    }

    override fun updateState() {
        super.updateState()
        val dynamicItem = DynamicItemManager.getInstance().getDynamicItem(fragment.templateId)

        val groupInfo = DynamicPcuManager.getInstance().findTemplateGroup(dynamicItem.groupId)
        val itemInfo = DynamicPcuManager.getInstance().findTemplate(dynamicItem.groupId, dynamicItem.layoutId)

        // When the group or template is not found, the icon is left as it was.
        if (groupInfo != null && itemInfo != null) {
            // The first layer without preset content is the photo layer that gets checked
            val firstTemplateMask = itemInfo.layers?.firstOrNull {
                it.presetContent.isNullOrEmpty()
            }
            if (firstTemplateMask == null) {
                // Without such a layer there is no photo to check, and the icon keeps whatever
                // state it had.
                return
            }

            val isOriginalPhotoLowQuality = try {
                val pcuView = fragment.pcuView
                val vUnit = pcuView?.findPhotoView(firstTemplateMask!!.layerId)
                val imageinfo: MDPhotoEditHelper.MDImageMeta? = vUnit?.viewParams?.imageMeta
                val isLowQuality = if (vUnit != null) {
                    // The original pixel size is formatted as width x height; for example, 3000 by
                    // 2000 becomes the string 3000x2000.
                    val orgPx = vUnit.viewParams.originalSize.x.toString() + "x" + vUnit.viewParams.originalSize.y
                    val mdCartItemInfo = MDCart.getInstance().findCartItem(vUnit?.viewParams?.cartItemId)
                    mdCartItemInfo?.run {
                        vUnit?.isLowQuality(orgPx, this, imageinfo)
                    } ?: false
                } else {
                    false
                }
                isLowQuality
            } catch (ex: Exception) {
                ex.printStackTrace()
                false
            }
            warningIcon.apply {
                isClickable = isOriginalPhotoLowQuality
                isEnabled = isClickable
                visibility = if (isOriginalPhotoLowQuality) View.VISIBLE else View.INVISIBLE
            }
        }
    }

    override fun createLayoutParams(): LinearLayout.LayoutParams {
        return LinearLayout.LayoutParams(DensityUtils.dp2px(60F), DensityUtils.dp2px(48F)).apply {
            gravity = Gravity.CENTER_HORIZONTAL
        }
    }
}
