/*
 * RecyclerView adapter that shows SelectableItem texts as single-choice rows. Each bind sets the
 * row's text, tints a selected row and attaches a click listener. A tap moves the selection to
 * that row, redraws the list, then reports the position and item to selectListener. The selection
 * state is kept in the items themselves, so the caller's objects are changed.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zalrolix.mydeaslib.ResourceIds

class TextPickerAdapter(
    private val context: Context,
    var items: List<SelectableItem>?
) : RecyclerView.Adapter<TextPickerAdapter.TextItemViewHolder>() {

    var selectListener: OnItemSelectListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TextItemViewHolder {
        return createItemViewHolder(parent, viewType)
    }

    private fun createItemViewHolder(parent: ViewGroup, viewType: Int): TextItemViewHolder {
        val view = LayoutInflater.from(context).inflate(ResourceIds.layout.item_text_picker, parent, false)
        return TextItemViewHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list counts as empty.
        return if (this.items == null) 0 else this.items!!.size
    }

    override fun onBindViewHolder(holder: TextItemViewHolder, position: Int) {
        bindItemViewHolder(holder, position)
    }

    private fun bindItemViewHolder(holder: TextItemViewHolder, position: Int) {
        holder.bind(items!![position])
        // This listener is set again on every bind and uses the position from that bind.
        holder.itemView.setOnClickListener {
            val clickedItem = items!![position]
            // Tapping the row that is already selected does nothing and sends no callback.
            if (clickedItem.isSelected) return@setOnClickListener
            // unselect prev
            val prevSelect = items!!.firstOrNull { it.isSelected } // cos only one can be selected
            if (prevSelect != null) prevSelect.isSelected = false
            // select current
            clickedItem.isSelected = true
            // A full refresh redraws both the old row and the new row with their updated
            // backgrounds.
            notifyDataSetChanged()
            // The listener is called only after the redraw has been requested, and only if one is
            // set.
            selectListener?.onItemSelected(position, clickedItem)
        }
    }


    interface OnItemSelectListener {
        fun onItemSelected(position: Int, item: SelectableItem)
    }

    class TextItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: SelectableItem) {
            itemView.findViewById<TextView>(ResourceIds.id.tv).text = item.text
            if (item.isSelected) {
                itemView.findViewById<TextView>(ResourceIds.id.tv).setBackgroundColor(
                    Color.parseColor( "#d0f6f5"))
            } else {
                itemView.findViewById<TextView>(ResourceIds.id.tv).setBackgroundColor(
                    Color.WHITE)
            }
        }
    }
}
