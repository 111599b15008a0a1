package com.zalrolix.mydeaslib.recycler

import androidx.viewbinding.ViewBinding

/**
 * @Description Layout-agnostic Default view holder for fast prototyping
 */
open class DefaultBindingViewHolder(binding : ViewBinding): BindingViewHolder< ViewBinding>(binding)
