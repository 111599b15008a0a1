/*
 * Defines the selection rules a series detail page delegates to: subclasses decide which item
 * counts as empty and how to react to a selection or to loaded JSON, while canProceed checks the
 * view model's current selected child.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

import com.alnoro.wrenda.commonlibrary.tools.text.notNullOrEmpty
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem
import org.json.JSONObject

abstract class BaseSelectionHandler(val viewModel: SeriesPcuDetailViewModel) {
    abstract fun isEmptyItem(item: SeriesPcuCategoryItem?): Boolean
    abstract fun onItemSelected(position: Int, item: SeriesPcuCategoryItem)
    open fun onJsonLoaded(json: JSONObject) {}

    // Only a selected item without children and with a sku allows proceeding
    open fun canProceed(): Boolean {
        return isEmptyItem(viewModel.selectedChildData?.value) && viewModel.selectedChildData?.value?.sku
            .notNullOrEmpty()
    }
}
