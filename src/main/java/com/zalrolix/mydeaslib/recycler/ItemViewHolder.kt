package com.zalrolix.mydeaslib.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * @Description Base ViewHolder used by the adapters in this package
 */
open class ItemViewHolder (itemView: View) : RecyclerView.ViewHolder(itemView)
