package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

import com.zalrolix.mydeaslib.ResourceIds
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem

/**
 * The flat list: the banner row, then one cell per group.
 */
class SeriesPcuListItemsImpl(viewModel: SeriesPcuListViewModel) : SeriesPcuParser(viewModel) {
    override fun buildItems(banner: Any?, items: List<SeriesPcuCategoryItem>) =
        bannerAndRows(banner, ResourceIds.SERIES_PCU_ITEM, items)
}
