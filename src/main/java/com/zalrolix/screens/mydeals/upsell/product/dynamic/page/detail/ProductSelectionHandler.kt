/*
 * Handles selection for a product detail page. Selections go into an ordered map seeded from the
 * view model's childrenMap, so the handler can only be built once that map has a value. Loaded
 * product JSON is mapped to one item that becomes the selected child, and its fields and thumbnail
 * samples are posted to the view model's store.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuItemMapper
import org.json.JSONObject

class ProductSelectionHandler(viewModel: SeriesPcuDetailViewModel) : BaseSelectionHandler(viewModel) {
    /**
     * Throws at construction if childrenMap holds no value yet, so an initial selection map must
     * exist first.
     */
    private val selectedItems = OrderedMap(viewModel.childrenMap.value!!)

    override fun onItemSelected(position: Int, item: SeriesPcuCategoryItem) {
        selectedItems.put(item.key, item)
        // The item is stored under its key before removeAfter runs with that same key.
        selectedItems.removeAfter(item.key)
        item.onSelected()
    }

    override fun isEmptyItem(item: SeriesPcuCategoryItem?): Boolean {
        // A null item gives false, so canProceed is false whenever nothing is selected; an item
        // with zero children gives true.
        return item != null && item.children.size < 1
    }

    override fun onJsonLoaded(json: JSONObject) {
        val pageData = viewModel.store
        val item = SeriesPcuItemMapper.fromJson(json).apply {
            // The product type comes from the flow view model so the mapped item carries it.
            productType = viewModel.flowViewModel.productType.value
        }
        viewModel.selectedChild = item
        pageData.options.postValue(arrayListOf(item))
        pageData.pcuDes.postValue(item.description)
        pageData.price.postValue(item.price)
        pageData.productInfo.postValue(item.productInfo)
        ArrayList<SeriesPcuDetailSampleItem>().apply {
            json.optJSONArray("thumbnails")?.apply {
                repeat(length()) {
                    val jsonItem = optJSONObject(it)
                    jsonItem.optString("url").let { it1 ->
                        add(SeriesPcuDetailSampleItem(it1))
                    }
                }
            }
            // The list is posted even without a thumbnails array, so an empty list replaces any
            // earlier samples.
            pageData.samples.postValue(this)
        }
    }
}
