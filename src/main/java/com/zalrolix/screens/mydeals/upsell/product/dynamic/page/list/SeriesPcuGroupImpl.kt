package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

import com.zalrolix.mydeaslib.ResourceIds
import com.zalrolix.mydeaslib.recycler.AdapterItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem

/**
 * The list by category: the banner row, then one row per category with its groups.
 */
class SeriesPcuGroupImpl(viewModel: SeriesPcuListViewModel) : SeriesPcuParser(viewModel) {
    override fun buildItems(banner: Any?, items: List<SeriesPcuCategoryItem>) =
        bannerAndRows(banner, ResourceIds.CATEGORY_SERIES_PCU, items)
}

/**
 * The banner's row when there is a banner, then a row of the given view type per item.
 */
internal fun bannerAndRows(banner: Any?, viewType: Int, items: List<SeriesPcuCategoryItem>) =
    arrayListOf<AdapterItem>().apply {
        banner?.let { add(AdapterItem(ResourceIds.SERIES_PCU_LIST_BANNER).apply { data = it }) }
        addAll(AdapterItem.createItems(viewType, items))
    }
