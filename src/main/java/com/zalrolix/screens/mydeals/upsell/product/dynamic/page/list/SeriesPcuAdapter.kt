/*
 * Renders a vertical list that mixes a banner row and category rows, and each category row holds
 * its own horizontal list of series items. createHolder picks a layout by view type and bindItem
 * fills it in. Binding a category builds a fresh inner adapter, sizes its cards from the screen
 * width and passes inner clicks on to listener.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtils as DensityUtils
import com.alnoro.wrenda.commonlibrary.tools.text.ignoreNewLine
import com.zalrolix.fplib.workflow.selectphoto.common.LinearItemDecoration
import com.zalrolix.mydeaslib.SeriesDynamicPcu.SeriesPcuListAdapter
import com.zalrolix.mydeaslib.binding.RecyclerLayoutBinding as AdapterCategorySeriesPcuBinding
import com.zalrolix.mydeaslib.binding.BannerBinding as AdapterSeriesPcuListBannerBinding
import com.zalrolix.mydeaslib.recycler.AdapterItem
import com.zalrolix.mydeaslib.recycler.DefaultBindingViewHolder
import com.zalrolix.mydeaslib.recycler.ItemClickCallback
import com.zalrolix.mydeaslib.recycler.MultiTypeItemAdapter
import com.zalrolix.mydeaslib.recycler.ThrottledClickHandler
import com.zalrolix.mydeaslib.ResourceIds
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuImageSizes

class SeriesPcuAdapter : MultiTypeItemAdapter<DefaultBindingViewHolder>() {

    /**
     * Receives clicks on items inside any category row, with the position and AdapterItem taken
     * from the inner list rather than the outer one.
     */
    var listener: ItemClickCallback? = null

    override fun bindItem(holder: DefaultBindingViewHolder, position: Int, data: AdapterItem) {
        // View types other than the two handled here are left unbound.
        when (data.viewType) {
            ResourceIds.SERIES_PCU_LIST_BANNER -> bindSeriesBanner(holder, position, data)
            ResourceIds.CATEGORY_SERIES_PCU -> bindCategory(holder, position, data)
        }
    }

    override fun createHolder(parent: ViewGroup, viewType: Int): DefaultBindingViewHolder {
        // Only the banner type gets the banner layout; every other view type, including the
        // category type, gets the category layout.
        return if (viewType == ResourceIds.SERIES_PCU_LIST_BANNER)
            DefaultBindingViewHolder(AdapterSeriesPcuListBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        else
            DefaultBindingViewHolder(AdapterCategorySeriesPcuBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    private fun bindSeriesBanner(viewHolder: DefaultBindingViewHolder, position: Int, data: AdapterItem) {
        val binding = viewHolder.binding as AdapterSeriesPcuListBannerBinding
        val bannerData = data.data
        binding.bannerView.setFitSize(SeriesPcuImageSizes.imageBannerSize())
        binding.bannerView.setData(bannerData)
    }

    private fun bindCategory(viewHolder: DefaultBindingViewHolder, position: Int, data: AdapterItem) {
        val binding = viewHolder.binding as AdapterCategorySeriesPcuBinding
        val item = data.data as SeriesPcuCategoryItem
        // A new inner adapter is created on every bind, so a recycled holder never keeps the
        // previous category's items or click handler.
        val adapter = SeriesPcuListAdapter()
        val itemHorizontalSpacing = DensityUtils.dp2px(12f)
        binding.apply {
            titleView.text = item.title().ignoreNewLine()
            recyclerView.apply {
                // Holders are reused across binds, so the decoration is added only the first time;
                // adding it on every bind would stack the spacing.
                if (itemDecorationCount < 1) {
                    val padding = DensityUtils.dp2px(12f)
                    val margin = DensityUtils.dp2px(0f)
                    addItemDecoration(LinearItemDecoration(padding, margin, 1))
                }
                layoutManager = LinearLayoutManager(root.context, RecyclerView.HORIZONTAL, false)
                setAdapter(adapter)
                // share the view pool of the outer list
                setRecycledViewPool(this@SeriesPcuAdapter.attachedRecyclerView().recycledViewPool)
            }

            // Each entry in the category's items becomes one inner row of the item view type.
            adapter.replaceItems(AdapterItem.createItems(ResourceIds.SERIES_PCU_ITEM, item.items()))
            adapter.registerClickHandler(ResourceIds.SERIES_PCU_ITEM, object : ThrottledClickHandler<AdapterItem>() {
                override fun handleClick(view: View, position: Int, item: AdapterItem) {
                    listener?.onItemClick(position, item)
                }
            })
            // Each inner card is sized on bind: for example, a screen width of 1080 and a spacing
            // value of 36 give 1080 / 2.8 = 385.7, minus 36 is 349.7, which truncates to 349.
            adapter.bindCallback = { holder, _ ->
                val itemWidth =
                    (DensityUtils.getScreenWidth() / 2.8 - itemHorizontalSpacing).toInt()
                holder.itemView.layoutParams = holder.itemView.layoutParams
                    .apply {
                        width = itemWidth
                    }
            }
        }
    }

}
