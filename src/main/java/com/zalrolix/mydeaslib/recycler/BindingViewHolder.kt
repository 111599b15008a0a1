package com.zalrolix.mydeaslib.recycler

import androidx.viewbinding.ViewBinding

/**
 * @Description ViewHolder implementation that keeps a reference to its ViewBinding, whose root
 * is used as the item view.
 */
open class BindingViewHolder<T : ViewBinding>(val binding : T) : ItemViewHolder(binding.root)
