/*
 * Shows each sample item as an image row: createHolder inflates a ProgressImageBinding per holder,
 * and bindSample passes the item's sampleUrl to display along with the row's image view and
 * progress bar. The RecyclerView overrides only hand off to these two methods.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.image.display
import com.zalrolix.mydeaslib.binding.ProgressImageBinding
import com.zalrolix.mydeaslib.recycler.BindingItemAdapter
import com.zalrolix.mydeaslib.recycler.BindingViewHolder

class SeriesPcuDetailAdapter : BindingItemAdapter<ProgressImageBinding, SeriesPcuDetailSampleItem>() {
    override fun bindItem(
        holder: BindingViewHolder<ProgressImageBinding>,
        position: Int,
        item: SeriesPcuDetailSampleItem
    ) {
        bindSample(holder, position, item)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    fun createHolder(parent: ViewGroup, viewType: Int): BindingViewHolder<ProgressImageBinding> {
        // Inflating with attachToRoot false leaves adding the row to parent to RecyclerView
        // itself.
        val binding = ProgressImageBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )

        return BindingViewHolder(binding)
    }

    fun bindSample(
        holder: BindingViewHolder<ProgressImageBinding>,
        position: Int,
        item: SeriesPcuDetailSampleItem
    ) {
        with(holder.binding) {
            display(imageView, item.sampleUrl, progressBar)
        }
    }
}
