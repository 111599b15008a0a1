/*
 * Shows one category's children in a horizontal list under a title and subtitle, and tracks which
 * child is selected. setRecyclerViewAdapter must run first: it installs the adapter, the layout
 * manager and the item sizing, and bindData throws if it has not been called. bindData stores the
 * category whose children scrollToItem and updateSelection index into. updateSelection records the
 * selected position, rewrites both texts and marks only that child as selected. scrollToItem
 * selects a child by performing a click on its view rather than by calling updateSelection.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.alnoro.wrenda.commonlibrary.data.ActivityNames
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtils as DensityUtils
import com.alnoro.wrenda.commonlibrary.tools.text.notNullOrEmpty
import com.zalrolix.fplib.workflow.selectphoto.common.LinearItemDecoration
import com.zalrolix.mydeaslib.ResourceIds
import com.zalrolix.mydeaslib.binding.RecyclerPanelBinding
import com.zalrolix.mydeaslib.recycler.BindingItemAdapter
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem
import com.zalrolix.utils.toVisibility

class SeriesPcuCategoryView(
    context: Context, attributeSet: AttributeSet?
) : ConstraintLayout(context, attributeSet) {

    val binding: RecyclerPanelBinding = RecyclerPanelBinding.inflate(LayoutInflater.from(context), this, true)
    lateinit var adapter: BindingItemAdapter<out ViewBinding, SeriesPcuCategoryItem>
    val recyclerView = binding.list
    /**
     * Starts at a value no list position can equal, so the first scrollToItem for any child goes
     * ahead.
     */
    var selectedPosition = -3
    lateinit var data: SeriesPcuCategoryItem

    fun setRecyclerViewAdapter(adapter: BindingItemAdapter<out ViewBinding, SeriesPcuCategoryItem>) {
        this.adapter = adapter
        recyclerView.addItemDecoration(LinearItemDecoration(DensityUtils.dp2px(16f), 0, 1))
        recyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = adapter
        // Sizes each item so that about 2.8 items fit across the screen.
        adapter.setViewHolderInitializer { holder, item ->
            val layoutParams = holder.itemView.layoutParams
            // For example, on a 1080 px screen where dp2px(16f) returns 48: 1080 / 2.8 ≈ 385.7,
            // minus 48 gives 337.7, which truncates to a width of 337 px.
            layoutParams.width = (DensityUtils.getScreenWidth() / 2.8 - DensityUtils.dp2px(16f)).toInt()
            layoutParams.height = DensityUtils.dp2px(95f)
            holder.itemView.layoutParams = layoutParams
        }
    }

    fun scrollToItem(item: SeriesPcuCategoryItem) {
        // Needs bindData to have run first; the position is found by equality among the bound
        // children.
        val position = data.children.indexOf(item)
        // Skips the scroll and click when the item is already the recorded selection.
        if (position != selectedPosition) {
            recyclerView.scrollToPosition(position)
            // Selects the item by clicking its view once it has been laid out.
            recyclerView.post {
                try {
                    // post waits until after the layout pass that follows the scroll. If the view
                    // is still not laid out, the null assertion throws, the exception is swallowed
                    // and nothing is selected.
                    recyclerView.layoutManager!!.findViewByPosition(position)!!.performClick()
                } catch (ignore: Exception) {
                }
            }
        }
    }

    fun bindData(data: SeriesPcuCategoryItem) {
        if (!this::adapter.isInitialized) {
            throw IllegalStateException("please call setRecyclerViewAdapter before call this method")
        }
        this.data = data
        binding.titleText.text = data.title
        // The title and subtitle show only when the category has a non-empty title.
        val visibility = data.title.notNullOrEmpty().toVisibility()
        binding.titleText.visibility = visibility
        binding.subtitleText.visibility = visibility

        adapter.updateItems(data.children)
    }

    fun setHeaderView(view: SeriesPcuCategoryView?) {
        binding.header.apply {
            // Any earlier header is removed first, so at most one header view is shown.
            removeAllViews()
            if (view != null) {
                visibility = View.VISIBLE
                // Passing null only clears the header and leaves its visibility as it was.
                addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
        }
    }

    fun updateSelection(view: View, position: Int, item: SeriesPcuCategoryItem) {
        selectedPosition = position
        binding.subtitleText.text = item.displayName
        // For a category titled "Colour", the title reads "Colour" followed by the options text;
        // any other title is followed by a colon.
        binding.titleText.text = data.title + buildSelectorLabel(data)
        // Only the child at the given position stays selected and all others are cleared, and the
        // whole list is then redrawn.
        adapter.currentItems().forEachIndexed { index, categoryItem ->
            categoryItem.isSelected = index == selectedPosition
        }
        adapter.notifyDataSetChanged()
    }

    // Text shown after the category title: the options label for colour categories, a colon otherwise.
    private fun buildSelectorLabel(item: SeriesPcuCategoryItem): String {
        // Matches the words color and colour exactly, ignoring case; a null title gets the colon.
        return if (item.title?.lowercase().equals("color") || item.title?.lowercase().equals("colour")) {
            ActivityNames.getResource().getString(ResourceIds.string.TXT_OPTIONS)
        } else {
            ActivityNames.getResource().getString(ResourceIds.string.colon)
        }
    }
}
