package com.zalrolix.mydeaslib.recycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.utils.DebouncedClickListener

/**
 * @Description Base RecyclerView adapter holding a flat list of items, with an optional bind callback
 * and an optional throttled click handler for each item.
 */
abstract class BaseItemAdapter < VH : ItemViewHolder, DATA >: RecyclerView.Adapter< RecyclerView.ViewHolder>() {

    /**
     * Implemented Adapter's list of items
     */
    val items: MutableList<DATA> = mutableListOf()

    /**
     * Called from onBindViewHolder. All values being used into the view should be set
     * from the data object at given position.
     */
    abstract fun bindItem(holder: VH, position: Int, data: DATA)

    lateinit var recyclerView : RecyclerView
    var bindCallback : ((VH, Int)->Unit)? = null
    var clickHandler: ThrottledClickHandler<DATA>? = null
    /**
     * Purge's and re-populates RecyclerView with a provided finite list of items
     */
    fun replaceItems(newDatas : List<DATA>) {
        // Clearing and refilling the same list instance keeps any reference to items valid.
        // notifyDataSetChanged redraws every row because no per-item diff is computed.
        items.clear()
        items.addAll(newDatas)
        notifyDataSetChanged()
    }

    fun updateItems(newDatas: List<DATA>) = replaceItems(newDatas)

    fun currentItems() = items

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast is unchecked, so the holders created by a subclass must be of type VH.
        bindViewHolder(holder = holder as VH, position = position)
    }

    open fun bindViewHolder(holder: VH, position: Int) {
        //Item view is bound to each click handler, if present
        bindCallback?.invoke(holder, position)
        // The listener reports the position and item read at bind time, not at click time.
        clickHandler?.let { clickH->
            val data = items[position]
            holder.itemView.isClickable = true
            holder.itemView.setOnClickListener(object: DebouncedClickListener(clickH.clickInterval){
                override fun onDebouncedClick(v: View) {
                    clickH.handleClick(view = v, position = position, data = data)
                }
            })
        }
        // Runs after the callback and click setup, so bindItem can replace the listener set above.
        bindItem(holder = holder , position = position, items[position])
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Reading recyclerView before the adapter is attached throws
        // UninitializedPropertyAccessException.
        this.recyclerView = recyclerView
    }

    /** The list this adapter is attached to. */
    fun attachedRecyclerView() = recyclerView

    /** Runs for each holder as it is bound, with its item, before the item is bound. */
    fun setViewHolderInitializer(initializer: (ItemViewHolder, DATA) -> Unit) {
        bindCallback = { holder, position -> initializer(holder, items[position]) }
    }

    fun getItem(position: Int): DATA {
        return items[position]
    }
}
