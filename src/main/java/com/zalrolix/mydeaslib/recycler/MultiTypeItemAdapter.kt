package com.zalrolix.mydeaslib.recycler

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.utils.DebouncedClickListener

/**
 * @Description BaseRecyclerView adapter that handles multiple view types
 */
abstract class MultiTypeItemAdapter< VH: ItemViewHolder>: BaseItemAdapter< VH, AdapterItem>()  {


    /**
     * Click handlers registered for each view type.
     */
    private val viewTypeHandlers: HashMap<Int, ThrottledClickHandler<AdapterItem>> = hashMapOf()

    override fun bindViewHolder(holder: VH, position: Int) {
        bindCallback?.invoke(holder, position)
        val item = items[position]
        // Unlike the base adapter, the item is bound before the listener is set, so a registered
        // handler replaces any listener set in bindItem.
        bindItem(holder = holder , position = position, items[position])

        // Only view types with a registered handler get a listener here.
        viewTypeHandlers[item.viewType]?.let {clickH->
            holder.itemView.setOnClickListener(object: DebouncedClickListener(clickH.clickInterval){
                override fun onDebouncedClick(v: View) {
                    clickH.handleClick(view = v, position = position, data = item)
                }
            })
        }

    }

    /** The holder for a view type; subclasses that don't override [onCreateViewHolder] give it here. */
    open fun createHolder(parent: ViewGroup, viewType: Int): VH = throw IllegalStateException("no holder for view type $viewType")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = createHolder(parent, viewType)

    override fun getItemViewType(position: Int): Int {
        // Each item supplies its own view type, so onCreateViewHolder receives
        // AdapterItem.viewType values.
        return items[position].viewType
    }

    /**
     * Register callback to handle debounced clicks for a particular viewType.
     * The handler's own click interval is used.
     */
    fun registerClickHandler(viewType: Int, onItemClick: ThrottledClickHandler<AdapterItem>, interval: Int) {
        // Registering again for the same view type replaces the earlier handler.
        viewTypeHandlers[viewType] = onItemClick
    }

    /**
     * Register callback to handle each click for any item of the same view type.
     */
    fun registerClickHandler(viewType: Int, onItemClick: ThrottledClickHandler<AdapterItem>) = registerClickHandler(viewType, onItemClick, 300)
}
