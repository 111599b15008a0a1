/*
 * Spaces items in a GridLayoutManager grid by filling the offset rect RecyclerView asks for per
 * child. Gaps across spans are split by span index, or with addFirst each item gets a full left
 * and top gap. Items before fromPosition get no offset from here, and the optional block runs last
 * to adjust the rect.
 */
package com.zalrolix.fplib.workflow.selectphoto.common

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

class GridItemDecoration(
    val spaceX: Int,
    val spaceY: Int,
    val addFirst: Boolean,
    val fromPosition: Int,
    val block: ((outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) -> Unit)? = null
) : RecyclerView.ItemDecoration() {

    /**
     * Uses one space for both axes, applies from position 0 and passes no block.
     */
    constructor(space: Int,
                addFirst: Boolean
    ) : this(space, space, addFirst, 0, null)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // Both casts throw ClassCastException unless the item sits in a RecyclerView with a
        // GridLayoutManager.
        val params = view.layoutParams as GridLayoutManager.LayoutParams
        val grid = parent.layoutManager as GridLayoutManager
        val column = grid.spanCount
        val spanIndex = params.spanIndex
        val position = parent.getChildAdapterPosition(view)

        when (grid.orientation) {
            RecyclerView.HORIZONTAL -> if (position >= fromPosition) {
                if (!addFirst) {
                    if (spanIndex == 0) {
                        outRect.bottom = spaceY / 2
                    } else if (spanIndex == column - 1) {
                        outRect.top = spaceY / 2
                    } else {
                        outRect.top = spaceY / 2
                        outRect.bottom = spaceY / 2
                    }
                    outRect.left = spaceX
                } else {
                    outRect.left = spaceX
                    outRect.top = spaceY
                }
            }
            RecyclerView.VERTICAL -> if (position >= fromPosition) {
                if (!addFirst) {
                    // Example, vertical with 3 spans and spaceX 20: span 0 gets right 10, span 2
                    // gets left 10 and span 1 gets 10 on each side, so every gap between columns
                    // sums to 20; integer division drops a pixel when the space is odd.
                    if (spanIndex == 0) {
                        outRect.right = spaceX / 2
                    } else if (spanIndex == column - 1) {
                        outRect.left = spaceX / 2
                    } else {
                        outRect.left = spaceX / 2
                        outRect.right = spaceX / 2
                    }
                    outRect.top = spaceY
                } else {
                    outRect.left = spaceX
                    outRect.top = spaceY
                }
            }
        }

        block?.invoke(outRect, view, parent, state)
    }
}
