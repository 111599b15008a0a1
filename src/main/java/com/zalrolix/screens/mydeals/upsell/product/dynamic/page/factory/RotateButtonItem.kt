/*
 * Shows a rotate button for the product's template, and a tap moves the item to another layout of
 * that template before telling the fragment it is rotated. refresh hides the button when the
 * template has no rotation. Otherwise it applies the style text, the style parameters and the
 * item's rotatable flag. createView calls refresh once after wiring the click, so rotateView is
 * already set when refresh reads it.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.factory

import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import com.alnoro.wrenda.commonlibrary.tools.text.notNullOrEmpty
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPcuManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.ContentView
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.RotateTextView

class RotateButtonItem(properties: FactoryProperties) : PageFactory(properties) {

    lateinit var rotateView: ContentView
    override fun createView(data: Any?, rootLayout: LinearLayout): View {
        rotateView = RotateTextView(fragment.requireActivity(), null)
        rotateView.setContentClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val dynamicItem = DynamicItemManager.getInstance().findItem(fragment.productKey)
                val template = DynamicPcuManager.getInstance().findTemplate(fragment.productKey)
                // The layout the item currently uses, looked up by its template name and variant
                // key.
                val layout = DynamicPcuManager.getInstance().findLayout(dynamicItem.templateName, dynamicItem.variantKey)
                //兼容处理去第一个不为原始模板的旋转模板
                for (dynamicLayout in template.layouts) {
                    // Picks the first layout whose name differs from the current one. With layouts
                    // A and B, an item on A moves to B and an item on B moves to A. If no layout
                    // differs, the item is left unchanged.
                    if (TextUtils.equals(dynamicLayout.name, layout.name)) continue
                    dynamicItem.setTextName(dynamicLayout.name)
                    if (dynamicLayout.override != null) {
                        dynamicItem.setOverrideValue(dynamicLayout.override.value)
                    }
                    break
                }
                // Called even when no other layout was found.
                fragment.setRotated(true)
            }
        })
        refresh()
        return rotateView as View
    }

    override fun refresh() {
        val item = DynamicItemManager.getInstance().findItem(fragment.productKey)
        val template = DynamicPcuManager.getInstance().findTemplate(fragment.productKey)
        // A template without rotation hides the whole view, so its click listener cannot fire.
        if (!template.hasRotation()) {
            (rotateView as View).visibility = View.GONE
        } else {
            elementStyle?.text?.notNullOrEmpty {
                rotateView.setContent(elementStyle!!.text)
            }
            // Style parameters are applied first, and then the button's enabled state follows the
            // item's rotatable flag, so it is shown but disabled when the item is not rotatable.
            rotateView.setViewParam(elementStyle)
            (rotateView as View).isEnabled = item.rotatable
            (rotateView as View).visibility = View.VISIBLE
        }
    }

    override fun createLayoutParams(): LinearLayout.LayoutParams {
        val layoutParams = super.createLayoutParams()
        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT
        return layoutParams
    }

}
