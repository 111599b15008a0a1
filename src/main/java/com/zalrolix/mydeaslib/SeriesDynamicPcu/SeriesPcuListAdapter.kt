/*
 * Binds a list that mixes a banner view type with product tiles, where each view type is a layout
 * resource id. bindItem reads the item's viewType and sends the holder to the banner or product
 * binder. Each binder casts the holder's binding to the class that onCreateViewHolder inflated for
 * that type. Because holders are recycled, the product binder sets both the shown and the hidden
 * state of each optional view.
 */
package com.zalrolix.mydeaslib.SeriesDynamicPcu

import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.widget.TextViewCompat
import androidx.viewbinding.ViewBinding
import com.zalrolix.image.display
import com.zalrolix.mydeaslib.ResourceIds
import com.zalrolix.mydeaslib.binding.BannerBinding as AdapterSeriesPcuListBannerBinding
import com.zalrolix.mydeaslib.binding.ItemPhotoBinding as AdapterSeriesPcuListBinding
import com.zalrolix.mydeaslib.recycler.AdapterItem
import com.zalrolix.mydeaslib.recycler.DefaultBindingViewHolder
import com.zalrolix.mydeaslib.recycler.MultiTypeItemAdapter
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuImageSizes

class SeriesPcuListAdapter: MultiTypeItemAdapter<DefaultBindingViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) : DefaultBindingViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any view type other than the banner layout inflates the product binding.
        val binding: ViewBinding = if (viewType == ResourceIds.layout.adapter_series_pcu_list_banner) {
            AdapterSeriesPcuListBannerBinding.inflate(inflater, parent, false)
        } else if (viewType == ResourceIds.layout.adapter_series_pcu_list) {
            AdapterSeriesPcuListBinding.inflate(inflater, parent, false)
        } else {
            AdapterSeriesPcuListBinding.inflate(inflater, parent, false)
        }
        return DefaultBindingViewHolder(binding)
    }

    private fun bindProductItem(holder: DefaultBindingViewHolder, position: Int) {
        val item = items[position]
        val data = item.data as SeriesPcuCategoryItem
        val binding = holder.binding as AdapterSeriesPcuListBinding
        // Auto-size the name text on devices other than Samsung
        if((Build.MANUFACTURER?.toLowerCase()) == "samsung"){
        }else{
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(binding.titleView, 10, 14, 1, 1)
        }
        binding.titleView.text = data.name
        // A null price hides the subtitle with GONE, and the sold-out branch below may show it
        // again.
        data.price?.let {
            binding.subtitleView.visibility = View.VISIBLE
            binding.subtitleView.text = it
        } ?: run {
            binding.subtitleView.visibility = View.GONE
        }

        binding.imageView.display(data.images.firstOrNull(), binding.progressBar)
        // Only an is_more_options value of 1 shows the action, and INVISIBLE keeps its space in
        // the layout.
        if (data.attributes.optInt("is_more_options") == 1) {
            binding.actionView.text = data.attributes.optString("more_options_caption")
            binding.actionView.visibility = View.VISIBLE
        } else {
            binding.actionView.visibility = View.INVISIBLE
        }
        //sale outs
        if(!data.isAvailable) {
            binding.iconView.visibility = View.VISIBLE
            binding.iconView.bringToFront()
            binding.root.isEnabled = false
            binding.subtitleView.text = data.attributes.optString("sale_out_text")
            binding.subtitleView.visibility = View.VISIBLE
            binding.actionView.visibility = View.INVISIBLE
        } else {
            binding.iconView.visibility = View.GONE
            binding.root.isEnabled = true
        }
        binding.root.requestLayout()
    }

    private fun bindBannerItem(holder: DefaultBindingViewHolder,position: Int) {
        val item = items[position].data
        val binding = holder.binding as AdapterSeriesPcuListBannerBinding
        binding.bannerView.setFitSize(SeriesPcuImageSizes.imageBannerSize())
        binding.bannerView.bind(item)
    }

    /**
     * Dispatches on items[position].viewType and ignores data, so a view type that matches neither
     * layout binds nothing.
     */
    override fun bindItem(holder: DefaultBindingViewHolder, position: Int, data: AdapterItem) {
        val item = items[position]
        when (item.viewType) {
            ResourceIds.layout.adapter_series_pcu_list_banner -> {
                bindBannerItem(holder, position)
            }
            ResourceIds.layout.adapter_series_pcu_list -> {
                bindProductItem(holder, position)
            }
        }
    }
}
