package com.zalrolix.mydeaslib.recycler

import androidx.viewbinding.ViewBinding

/**
 * @Description Base RecyclerView Adapter for ViewBinding, derived from it's BaseItemAdapter implementation.
 */
abstract class BindingItemAdapter <VB : ViewBinding, T>: BaseItemAdapter< BindingViewHolder<VB>, T>()
