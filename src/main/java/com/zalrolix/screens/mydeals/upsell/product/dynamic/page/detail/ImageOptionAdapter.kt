/*
 * Binds category items into option cells that show an image for a recycler list. Each cell gets
 * the item's price as text, its image, a rounded stroke background and its selection flag, and an
 * overlay view that hides or covers the cell depending on availability.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zalrolix.image.loader.display
import com.zalrolix.mydeaslib.ResourceIds
import com.zalrolix.mydeaslib.binding.ItemSourceBinding as AdapterOptionsWithImageBinding
import com.zalrolix.mydeaslib.recycler.BindingItemAdapter
import com.zalrolix.mydeaslib.recycler.BindingViewHolder
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem
import com.zalrolix.utils.createRoundStrokeWithState
import com.zalrolix.utils.resourceToColor

class ImageOptionAdapter : BindingItemAdapter<AdapterOptionsWithImageBinding, SeriesPcuCategoryItem>() {

    // An unavailable item is disabled and covered by the overlay
    fun setDisabledState(disabled: Boolean, binding: AdapterOptionsWithImageBinding) {
        // Despite the parameter name, true enables the row and hides the overlay; bindItem passes
        // isAvailable here, so available items stay clickable and unavailable ones are covered.
        if (disabled) {
            binding.root.isEnabled = true
            binding.baseView.visibility = View.GONE
        } else {
            binding.root.isEnabled = false
            binding.baseView.visibility = View.VISIBLE
            // Raising the overlay keeps it drawn above the image and text siblings so it visibly
            // covers them.
            binding.baseView.bringToFront()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<AdapterOptionsWithImageBinding> {
        // Passing false leaves attaching the view to the recycler, which adds item views itself.
        val binding = AdapterOptionsWithImageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BindingViewHolder(binding)
    }

    override fun bindItem(holder: BindingViewHolder<AdapterOptionsWithImageBinding>, position: Int, entity: SeriesPcuCategoryItem) {
        val binding = holder.binding
        binding.textView.text = entity.price
        binding.root.setBackgroundDrawable(createRoundStrokeWithState(normalColor = ResourceIds.color.optionBorder.resourceToColor()))
        // Views are recycled, so selection is set on every bind rather than only when it changes.
        binding.root.isSelected = entity.isSelected
        binding.imageView.display(entity.imageUrl)
        // Runs on every bind so a recycled cell never keeps an earlier item's enabled state or
        // overlay.
        setDisabledState(entity.isAvailable, binding)
    }

}
