/*
 * Binds category items into text option cells for a recycler list. Each cell shows the item's name
 * and price, hiding whichever text is empty, plus a rounded stroke background, the selection flag
 * and an availability overlay. Its disabled-state logic matches the image option adapter's: a true
 * flag enables the cell and removes the overlay.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.alnoro.wrenda.commonlibrary.tools.text.notNullOrEmpty
import com.zalrolix.mydeaslib.ResourceIds
import com.zalrolix.mydeaslib.binding.ItemTitleBinding as AdapterSeriesDetailItemsBinding
import com.zalrolix.mydeaslib.recycler.BindingItemAdapter
import com.zalrolix.mydeaslib.recycler.BindingViewHolder
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem
import com.zalrolix.utils.createRoundStrokeWithState
import com.zalrolix.utils.resourceToColor
import com.zalrolix.utils.toVisibility

class SeriesDetailAdapter : BindingItemAdapter<AdapterSeriesDetailItemsBinding, SeriesPcuCategoryItem>() {
    // An unavailable item is disabled and covered by the overlay
    fun setDisabledState(disabled: Boolean, binding: AdapterSeriesDetailItemsBinding) {
        // bindItem passes isAvailable here, so true means the item can be chosen and the row stays
        // enabled.
        if (disabled) {
            binding.root.isEnabled = true
            binding.baseView.visibility = View.GONE
        } else {
            binding.root.isEnabled = false
            binding.baseView.visibility = View.VISIBLE
            // Bringing the overlay forward makes it cover both text views instead of sitting
            // behind them.
            binding.baseView.bringToFront()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<AdapterSeriesDetailItemsBinding> {
        // The recycler attaches item views itself, so the inflated view is not attached to its
        // parent here.
        val binding = AdapterSeriesDetailItemsBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BindingViewHolder(binding)
    }

    override fun bindItem(holder: BindingViewHolder<AdapterSeriesDetailItemsBinding>, position: Int, entity: SeriesPcuCategoryItem) {
        val binding = holder.binding
        binding.firstTextView.run {
            text = entity.name
            // Visibility is tied to whether the name has content, so a cell with no name shows
            // only its price.
            visibility = entity.name.notNullOrEmpty().toVisibility()
        }
        binding.secondTextView.run {
            text = entity.price
            // The same rule applies to the price, so a free or unpriced option shows its name
            // alone.
            visibility = entity.price.notNullOrEmpty().toVisibility()
        }
        binding.root.setBackgroundDrawable(createRoundStrokeWithState(normalColor = ResourceIds.color.optionBorder.resourceToColor()))
        // Recycled cells need the selection flag reset on every bind to avoid showing another
        // item's state.
        binding.root.isSelected = entity.isSelected
        // Availability is applied last, after selection, on every bind.
        setDisabledState(entity.isAvailable, binding)

    }
}
