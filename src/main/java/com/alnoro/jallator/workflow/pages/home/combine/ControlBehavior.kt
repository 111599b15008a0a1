package com.alnoro.jallator.workflow.pages.home.combine

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat

/**
 * The behavior of the home's header (R.id.headView). It turns the vertical scrolling of the
 * home's content into one offset, 0 (open) to 2000 (collapsed over the header's height), and
 * hands it to every ViewBehavior of the layout.
 */
class ControlBehavior(context: Context?, attrs: AttributeSet?) : CoordinatorLayout.Behavior<View>(context, attrs) {
    private var scrolled = 0
    private var offset = -1

    /**
     * -1 before any scroll, 0 at the top, 1 up to offset 1400, 2 below 2000, 3 collapsed.
     */
    fun getCurrentState(): Int {
        return when {
            offset < 0 -> -1
            offset == 0 -> 0
            offset <= 1400 -> 1
            offset < MAX_OFFSET -> 2
            else -> 3
        }
    }

    override fun onStartNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, directTargetChild: View,
                                     target: View, axes: Int, type: Int): Boolean {
        return axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0
    }

    override fun onNestedPreScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View,
                                   dx: Int, dy: Int, consumed: IntArray, type: Int) {
        // Collapsing comes first: the content scrolls only once the header is collapsed.
        if (dy > 0) {
            consumed[1] = scrollBy(coordinatorLayout, child, dy)
        }
    }

    override fun onNestedScroll(coordinatorLayout: CoordinatorLayout, child: View, target: View,
                                dxConsumed: Int, dyConsumed: Int, dxUnconsumed: Int, dyUnconsumed: Int,
                                type: Int, consumed: IntArray) {
        // Opening comes last: the header opens once the content is back at its top.
        if (dyUnconsumed < 0) {
            consumed[1] += scrollBy(coordinatorLayout, child, dyUnconsumed)
        }
    }

    /**
     * Moves by dy pixels within the header's height; returns the pixels used.
     */
    private fun scrollBy(parent: CoordinatorLayout, header: View, dy: Int): Int {
        val range = header.height.coerceAtLeast(1)
        val target = (scrolled + dy).coerceIn(0, range)
        val used = target - scrolled
        scrolled = target
        dispatch(parent, scrolled * MAX_OFFSET / range)
        return used
    }

    private fun dispatch(parent: CoordinatorLayout, newOffset: Int) {
        offset = newOffset
        for (i in 0 until parent.childCount) {
            val behavior = (parent.getChildAt(i).layoutParams as CoordinatorLayout.LayoutParams).behavior
            if (behavior is ViewBehavior) {
                behavior.onScroll(offset)
            }
        }
    }

    companion object {
        const val MAX_OFFSET = 2000
    }
}
