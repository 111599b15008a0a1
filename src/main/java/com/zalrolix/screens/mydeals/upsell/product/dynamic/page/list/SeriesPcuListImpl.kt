package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import com.zalrolix.mydeaslib.ResourceIds
import com.zalrolix.mydeaslib.SeriesDynamicPcu.SeriesPcuListAdapter
import com.zalrolix.mydeaslib.SeriesDynamicPcu.SeriesPcuListFragment
import com.zalrolix.mydeaslib.recycler.AdapterItem
import com.zalrolix.mydeaslib.recycler.ThrottledClickHandler
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem

/**
 * The flat list: the banner across, then the groups two to a row; a group opens its detail.
 */
class SeriesPcuListImpl(private val fragment: SeriesPcuListFragment) : SeriesPcuListFragment.ListCallbacks() {

    override fun showCategories() {}

    override fun showList() {
        val adapter = SeriesPcuListAdapter()
        adapter.registerClickHandler(ResourceIds.SERIES_PCU_ITEM, object : ThrottledClickHandler<AdapterItem>() {
            override fun handleClick(view: View, position: Int, data: AdapterItem) {
                showSeriesDetail(fragment, data)
            }
        })
        fragment.adapter = adapter
        fragment.binding.recyclerView.layoutManager = GridLayoutManager(fragment.requireContext(), 2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int) =
                    if (adapter.getItem(position).viewType == ResourceIds.SERIES_PCU_LIST_BANNER) 2 else 1
            }
        }
        fragment.binding.recyclerView.adapter = adapter
    }
}

/**
 * A group picked on the list: the flow now shows its detail (the group, its product type, the
 * group itself as the option to pick) and the host activity switches to the detail screen.
 */
internal fun showSeriesDetail(fragment: SeriesPcuListFragment, data: AdapterItem) {
    val item = data.data as SeriesPcuCategoryItem
    fragment.viewModel.selectCategory(data)
    fragment.flowViewModel.productType.value = item.productType
    fragment.flowViewModel.pageKey.value = item.key
    fragment.flowViewModel.childKey.value = item.categoryId()
    (fragment.requireActivity() as MDUpsellTemplateActivity).showSerialPcuDetail()
}
