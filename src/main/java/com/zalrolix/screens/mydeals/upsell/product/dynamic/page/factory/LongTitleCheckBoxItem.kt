/*
 * Builds a checkbox row that offers the product's add-on skus as one bundle and keeps the
 * DynamicItemManager item's upsell list in step with the box. createView makes the
 * LongTitleCheckBoxView and binds it with a Config from buildProperties, which sets the priced
 * title, the detail link, the starting checked state and two callbacks. The click listener and the
 * AddAnotherDialog callback both set Config.checked, push it to the view through update, and then
 * add or clear the item's upsells. Because of this, the view field must be assigned before either
 * callback runs.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.factory

import android.view.View
import android.widget.LinearLayout
import com.alnoro.wrenda.commonlibrary.region.RegionPricing as Localize
import com.zalrolix.repository.PreferencesRepository
import com.zalrolix.screens.mydeals.upsell.UpsellManager as MDUpsellManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicUpsell
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.LongTitleCheckBoxView
import com.zalrolix.views.AddAnotherDialog

class LongTitleCheckBoxItem(properties: FactoryProperties) : PageFactory(properties) {

    /**
     * Assigned in createView before bind. The Config callbacks call update on it, so they depend
     * on createView having run.
     */
    lateinit var longTitleCheckBoxView: LongTitleCheckBoxView
    override fun createView(data: Any?, rootLayout: LinearLayout): View {
        // upsellActivity must be non-null here, because the !! throws otherwise.
        longTitleCheckBoxView = LongTitleCheckBoxView(fragment.upsellActivity!!)
        longTitleCheckBoxView.bind(fragment.upsellActivity!!, buildProperties(fragment))
        return longTitleCheckBoxView
    }

    private fun buildProperties(fragment: DynamicFragment): LongTitleCheckBoxView.Config {
        val item = DynamicItemManager.getInstance().findItem(fragment.productKey)
        val productInfo = MDUpsellManager.getInstance().upsellItem
        // Falls back to the first sku's add-on skus when the upsell item has no upsellSkus; only
        // entry 0 supplies the price and the detail link.
        val upsellSkus = productInfo.upsellSkus ?: productInfo.skus[0].cartUpsells

        return LongTitleCheckBoxView.Config().apply {

            val text = elementStyle?.text
            // getSinglePrice's result is wrapped in a string and parsed by toFloat on the next
            // line, so it must render as a number or toFloat throws.
            val price = "${PreferencesRepository.getInstance().getSinglePrice(upsellSkus.optJSONObject(0)?.optString("sku_key"))}"
            // Each %@ in the style text is replaced by the regional price. With no style text, the
            // title stays null.
            title = text?.replace("%@", Localize.getRegionPrice_EffectiveInteger(price.toFloat()))

            detailUrl = upsellSkus?.optJSONObject(0)?.optString("detail_url")

            // 如果没有upsell 再次进入要把sku先加上
            val lastAddToOrderItem = DynamicItemManager.getInstance().lastAddToOrderItem
            if (lastAddToOrderItem != null && lastAddToOrderItem.upsells.isNotEmpty()) {
                item.clearUpsells()
                // Adds one DynamicUpsell per sku, each with quantity 1, so two skus give two
                // entries. For an empty array the range 0..-1 is empty, and the item is left with
                // no upsells after the clear.
                for (i in 0..upsellSkus.length()-1) {
                    val skuData = DynamicUpsell().apply {
                        sku = upsellSkus.optJSONObject(i)?.optString("sku_key")
                        quantity = 1
                    }
                    item.addUpsell(skuData)
                }
            }

            // Read after the re-add above, so a returning item that has upsells starts checked.
            checked = item.upsells.isNotEmpty()

            onClickListener = object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // The flag flips and the view is redrawn before the upsell list changes.
                    // Checking adds every sku, and unchecking clears them all.
                    checked = !checked
                    longTitleCheckBoxView.update(this@apply)
                    if (checked) {
                        for (i in 0..upsellSkus.length()-1) {
                            val skuData = DynamicUpsell().apply {
                                sku = upsellSkus.optJSONObject(i)?.optString("sku_key")
                                quantity = 1
                            }
                            item.addUpsell(skuData)
                        }
                    } else {
                        item.clearUpsells()
                    }
                }
            }

            dialog = AddAnotherDialog(fragment.upsellActivity, object : AddAnotherDialog.Callback {
                override fun addAnother(isYesButtonCallback: Boolean) {
                    if (isYesButtonCallback) {
                        checked = true
                        longTitleCheckBoxView.update(this@apply)
                        // Clearing first leaves the list with exactly one entry per sku, whatever
                        // it held before.
                        item.clearUpsells()
                        for (i in 0..upsellSkus.length()-1) {
                            val skuData = DynamicUpsell().apply {
                                sku = upsellSkus.optJSONObject(i)?.optString("sku_key")
                                quantity = 1
                            }
                            item.addUpsell(skuData)
                        }
                        dialog?.dismiss()
                    } else {
                        // Either answer dismisses the dialog, but only yes changes the checked
                        // state and the upsells.
                        dialog?.dismiss()
                    }
                }
            })
        }
    }

}
