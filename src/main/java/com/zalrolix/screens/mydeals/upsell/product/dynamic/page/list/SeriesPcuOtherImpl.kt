package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

import androidx.recyclerview.widget.LinearLayoutManager
import com.zalrolix.mydeaslib.SeriesDynamicPcu.SeriesPcuListFragment
import com.zalrolix.mydeaslib.recycler.AdapterItem
import com.zalrolix.mydeaslib.recycler.ItemClickCallback

/**
 * The list by category: the banner, then a row per category whose groups scroll across; a group
 * opens its detail.
 */
class SeriesPcuOtherImpl(private val fragment: SeriesPcuListFragment) : SeriesPcuListFragment.ListCallbacks() {

    override fun showCategories() {
        val adapter = SeriesPcuAdapter()
        adapter.listener = object : ItemClickCallback {
            override fun onItemClick(position: Int, data: Any?, index: Int?, extra: Any?) {
                showSeriesDetail(fragment, data as AdapterItem)
            }
        }
        fragment.adapter = adapter
    }

    override fun showList() {
        fragment.binding.recyclerView.layoutManager = LinearLayoutManager(fragment.requireContext())
        fragment.binding.recyclerView.adapter = fragment.adapter
    }
}
