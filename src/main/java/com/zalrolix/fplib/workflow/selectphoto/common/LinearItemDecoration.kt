/*
 * Spaces items in a LinearLayoutManager list by giving each child a leading gap along the scroll
 * axis and a fixed gap across it, with the optional block adjusting the rect last.
 */
package com.zalrolix.fplib.workflow.selectphoto.common

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LinearItemDecoration(
    private val spaceX: Int,
    private val spaceY: Int,
    val from: Int,
    val block: ((outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) -> Unit)? = null
) : RecyclerView.ItemDecoration() {

    constructor(space: Int
    ) : this(space, space, 0,null)

    constructor(space: Int, from: Int
    ) : this(space, space, from, null)


    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val list = parent.layoutManager as LinearLayoutManager
        // Layout position, not adapter position, decides which items fall before from.
        val position = parent.getChildLayoutPosition(view)

        when (list.orientation) {
            RecyclerView.HORIZONTAL -> {
                // With from 1 in a horizontal list, position 0 gets left 0 but still top spaceY,
                // and positions 1 and on get left spaceX.
                if (position < from) {
                    outRect.left = 0
                } else {
                    outRect.left = spaceX
                }
                outRect.top = spaceY
            }
            RecyclerView.VERTICAL -> {
                if (position < from) {
                    outRect.top = 0
                } else {
                    outRect.top = spaceY
                }
                outRect.left = spaceX
            }
        }

        block?.invoke(outRect, view, parent, state)
    }
}
