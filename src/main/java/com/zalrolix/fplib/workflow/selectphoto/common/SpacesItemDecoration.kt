/*
 * Gives every item the same left and top offset of space pixels and no right or bottom offset,
 * under any layout manager.
 */
package com.zalrolix.fplib.workflow.selectphoto.common

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class SpacesItemDecoration(private val space: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.left = space
        outRect.top = space
    }
}
