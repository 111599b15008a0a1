/*
 * Positions, sizes, fades and clips an ImageView child of a CoordinatorLayout according to a
 * scroll offset. The init block reads start, middle and max keyframes as fractions of the parent
 * size, plus offset thresholds that are multiplied by 2000 before being compared with the offset.
 * The first onDependentViewChanged call caches the parent, the child and the ControlBehavior
 * attached to headView, then snaps the child to that behavior's current state through applyState.
 * onScroll, called from outside, then interpolates between keyframes and calls layout directly.
 * Until that first dependency callback has run, onScroll does nothing.
 */
package com.alnoro.jallator.workflow.pages.home.combine

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.alnoro.jallator.main.AttrIds
import com.zalrolix.fpnl.R

class ViewBehavior(context: Context?, attrs: AttributeSet?) : CoordinatorLayout.Behavior<View>(context, attrs) {
    private lateinit var coordinatorLayout: CoordinatorLayout
    private lateinit var childView: ImageView
    private var parentWidth: Int = 0
    private var parentHeight: Int = 0

    /**
     * Stays null until the first onDependentViewChanged call, so it doubles as the flag that lets
     * onScroll run.
     */
    private var parentBehavior: ControlBehavior? = null
    /**
     * -1 means headView is the dependency and the parent's own size is used; any other id makes
     * layoutChild take size and margins from that view's layout params.
     */
    private var dependencyViewId = -1

    /**
     * -1 means not yet captured; layoutChild copies the child's original margins once, because it
     * later overwrites lp.leftMargin and lp.topMargin with computed positions that must not feed
     * back in.
     */
    private var marginLeft = -1
    private var marginTop = -1
    private var marginRight = -1
    private var marginBottom = -1

    /**
     * Start keyframe: x and y are fractions of the parent's width and height, end_x is used as the
     * starting width fraction, and -1 marks an unset attribute.
     */
    private val start_x: Float
    private val start_y: Float
    private val end_x: Float
    private val start_opacity: Float
    private val clip_from_left: Boolean
    private val clip_from_right: Boolean
    private val move_with_clip: Boolean

    /**
     * Each middle value falls back to the matching start value when its attribute is unset.
     */
    private val middle_x: Float
    private val middle_y: Float
    private val middle_scale: Float
    private val middle_alpha: Float

    /**
     * Each max value falls back to the middle attribute, then to the start value.
     */
    private val max_x: Float
    private val max_y: Float
    private val max_scale: Float
    private val max_alpha: Float

    /**
     * Offsets are compared after multiplying by 2000, so hide_offset 0.5 means a scroll offset of
     * 1000.
     */
    private val hide_offset: Float
    private val show_offset: Float

    private val max_offset: Float
    private val min_offset: Float

    /**
     * Setting either of these to anything but -1 makes the height fixed instead of following the
     * drawable's aspect ratio; height_ratio wins when both are set.
     */
    private val fixed_height: Float
    private val height_ratio: Float

    /**
     * With a fixed height, this makes onScroll start its height interpolation from the fixed
     * height rather than from the aspect-derived one.
     */
    private val init_width: Boolean


    init {
        // Throws if context is null; values are read by index from the styleable array, and the
        // array is recycled once all reads are done.
        val ta = context!!.obtainStyledAttributes(attrs, AttrIds.Styleable.VIEW_BEHAVIOR)
        start_x = ta.getFloat(23, -1f)
        start_y = ta.getFloat(24, -1f)
        start_opacity = ta.getFloat(20, 1f)
        end_x = ta.getFloat(22, -1f)
        hide_offset = ta.getFloat(21, 0f)

        val mid_x = ta.getFloat(17, -1f)
        val mid_y = ta.getFloat(18, -1f)
        val mid_scale = ta.getFloat(16, -1f)
        val mid_alpha = ta.getFloat(14, -1f)

        show_offset = ta.getFloat(15, 0f)
        min_offset = ta.getFloat(19, 0f)

        val max_x = ta.getFloat(7, -1f)
        val max_y = ta.getFloat(8, -1f)
        val max_scale = ta.getFloat(6, -1f)
        val max_alpha = ta.getFloat(2, 1f)
        // Example: start_x 0.1 with the middle and max x attributes unset gives max_x 0.1, so the
        // child does not move between keyframes.
        this.max_x = maxValue(start_x, mid_x, max_x)
        this.max_y = maxValue(start_y, mid_y, max_y)
        this.max_scale = maxValue(end_x, mid_scale, max_scale)
        this.max_alpha = maxValue(start_opacity, mid_alpha, max_alpha)

        max_offset = ta.getFloat(5, 1f)

        clip_from_left = ta.getBoolean(11, false)
        clip_from_right = ta.getBoolean(1, false)
        move_with_clip = ta.getBoolean(25, false)
        middle_x = middleValue(start_x, mid_x, max_x)
        middle_y = middleValue(start_y, mid_y, max_y)
        middle_scale = middleValue(end_x, mid_scale, max_scale)
        middle_alpha = middleValue(start_opacity, mid_alpha, max_alpha)

        fixed_height = ta.getDimension(3, -1f)
        height_ratio = ta.getFloat(4, -1f)

        init_width = ta.getBoolean(10, false)

        // Stays -1 when the attribute is absent, which selects headView in layoutDependsOn.
        dependencyViewId = ta.getResourceId(12, -1)
        ta.recycle()
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // Only the configured dependency view, or headView by default, triggers
        // onDependentViewChanged.
        return dependency.id == if (dependencyViewId == -1) R.id.headView else dependencyViewId
    }

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // One-time setup: the parent size is captured here, and later dependency changes only
        // reach super. The cast fails with an exception if headView's behavior is not a
        // ControlBehavior.
        if (parentBehavior == null) {
            coordinatorLayout = parent
            childView = child as ImageView
            parentWidth = parent.width
            parentHeight = parent.height
            val fv = parent.findViewById<View>(R.id.headView)
            parentBehavior = (fv.layoutParams as CoordinatorLayout.LayoutParams).behavior as ControlBehavior

            applyState(parentBehavior!!.getCurrentState())
        }
        // The base implementation reports that the child was not changed.
        return super.onDependentViewChanged(parent, child, dependency)
    }

    /**
     * States -1, 0 and 1 place the child at the start keyframe, 2 at the middle keyframe at full
     * opacity, and 3 at the max keyframe; other values only clear the clip. The view is hidden
     * here but never made visible. Example: hide_offset 0.8 gives 1600, which is above 1400, so
     * the child is hidden in states 1 and 2.
     */
    private fun applyState(state: Int) {
        when (state) {
            -1 -> {
                if (hide_offset > 0) {
                    childView.visibility = View.INVISIBLE
                }
                layoutChild(start_x, start_y, end_x, start_opacity, state)
            }
            0 -> {
                if (hide_offset > 0) {
                    childView.visibility = View.INVISIBLE
                }
                layoutChild(start_x, start_y, end_x, start_opacity, state)
            }
            1 -> {
                if (hide_offset * 20 * 100 > 1400) {
                    childView.visibility = View.INVISIBLE
                }
                layoutChild(start_x, start_y, end_x, start_opacity, state)
            }
            2 -> {
                if (hide_offset * 20 * 100 > 1400) {
                    childView.visibility = View.INVISIBLE
                }
                layoutChild(middle_x,
                        middle_y,
                        middle_scale,
                        1f,
                        state)
            }
            3 -> {
                // A hide threshold at or past 1800 keeps state 3 on the middle keyframe.
                if (hide_offset * 20 * 100 >= 1800) {
                    layoutChild(middle_x, middle_y, middle_scale, 1f, state)
                } else {
                    layoutChild(max_x, max_y, max_scale, max_alpha, state)
                }
            }
        }
        // Clears any partial clip left by onScroll so a snapped state shows the whole view.
        ViewCompat.setClipBounds(childView, null)
    }

    /**
     * Width is scale_width times the parent width minus the horizontal margins; height is fixed or
     * follows the drawable's aspect ratio. Example: parent 1000, scale 0.5 and margins 20 and 20
     * give width 460, and a 200x100 drawable then gives height 230.
     */
    private fun layoutChild(left: Float, top: Float, scale_width: Float, opacity: Float, state: Int) {
        // Without a drawable the parent's size stands in, so the aspect ratio becomes the
        // parent's.
        val imgWidth = (if (childView.drawable == null) parentWidth else childView.drawable.intrinsicWidth).toFloat()
        val imgHeight = (if (childView.drawable == null) parentHeight else childView.drawable.intrinsicHeight).toFloat()

        val lp = childView.layoutParams as CoordinatorLayout.LayoutParams
        if (marginLeft < 0) {
            marginLeft = lp.leftMargin
        }
        if (marginTop < 0) {
            marginTop = lp.topMargin
        }
        if (marginRight < 0) {
            marginRight = lp.rightMargin
        }
        if (marginBottom < 0) {
            marginBottom = lp.bottomMargin
        }

        var leftMargin = 0
        var topMargin = 0

        // These overwritten fields persist, so later onScroll calls also use the dependency view's
        // size.
        if (dependencyViewId != -1) {
            val fromView = coordinatorLayout.findViewById<ImageView>(dependencyViewId)
            parentWidth = (fromView.layoutParams as CoordinatorLayout.LayoutParams).width
            parentHeight = (fromView.layoutParams as CoordinatorLayout.LayoutParams).height
            leftMargin = (fromView.layoutParams as CoordinatorLayout.LayoutParams).leftMargin
            topMargin = (fromView.layoutParams as CoordinatorLayout.LayoutParams).topMargin
        }
        val width = scale_width * parentWidth - marginLeft - marginRight
        var height: Float
        height = if (hasFixedSize()) {
            if (height_ratio != -1f) parentHeight * height_ratio else fixed_height
        } else {
            imgHeight * width / imgWidth
        }
        // Example: left 0.1 with parent width 1000 gives 100, plus the dependency's left margin.
        val left_pos = leftMargin + (parentWidth * left).toInt()
        val top_pos = topMargin + (parentHeight * top).toInt()
        val right_pos = (left_pos + marginLeft + width).toInt()
        val bottom_pos = (top_pos + height).toInt()
        // The layout params are updated as well as calling layout, so the position survives the
        // next layout pass.
        childView.layout(left_pos + marginLeft, top_pos + marginTop, right_pos, bottom_pos)
        lp.leftMargin = left_pos + marginLeft
        lp.topMargin = top_pos + marginTop
        lp.width = width.toInt()
        lp.height = height.toInt()
        childView.alpha = opacity
    }

    /**
     * Does nothing until onDependentViewChanged has set parentBehavior.
     */
    fun onScroll(offset: Int) {
        if (parentBehavior == null) {
            return
        }

        if (childView.drawable != null) {
            if (childView.drawable is GifDrawable) {
                // A GIF drawable is paused at offsets up to 1800 and plays above that.
                if (offset <= 1800) (childView.drawable as GifDrawable).stop()
                else (childView.drawable as GifDrawable).start()
            }
        }

        // At 2000 or more the view snaps to the max keyframe instead of interpolating.
        if (offset >= 2000) {
            childView.visibility = View.VISIBLE
            applyState(3)
        } else {
            var s_opacity: Float
            var s_x: Float
            var s_y: Float
            var s_width: Float
            var s_offset: Float
            var e_opacity: Float
            var e_x: Float
            var e_y: Float
            var e_width: Float
            var e_offset: Float
            // Segments are checked in order: at or below hide the view is hidden; up to show it
            // moves from start to middle; inside the min-to-max range it moves from middle to max;
            // offsets in any gap leave the view untouched.
            if (offset.toFloat() <= hide_offset * 20 * 100) {
                childView.visibility = View.INVISIBLE
                return
            } else if (offset.toFloat() <= show_offset * 20 * 100) {
                childView.visibility = View.VISIBLE
                s_opacity = start_opacity
                s_x = start_x
                s_y = start_y
                s_width = end_x
                s_offset = hide_offset * 20 * 100
                e_opacity = middle_alpha
                e_x = middle_x
                e_y = middle_y
                e_width = middle_scale
                e_offset = show_offset * 20 * 100
            } else if (offset.toFloat() > min_offset * 20 * 100 && offset.toFloat() <= max_offset * 20 * 100) {
                s_opacity = middle_alpha
                s_x = middle_x
                s_y = middle_y
                s_width = middle_scale
                // The second segment starts at whichever is larger, min_offset or hide_offset.
                s_offset = min_offset.coerceAtLeast(hide_offset) * 20 * 100
                e_opacity = max_alpha
                e_x = max_x
                e_y = max_y
                e_width = max_scale
                e_offset = max_offset * 20 * 100
            } else {
                return
            }
            // A zero-length segment would divide by zero below.
            if (e_offset == s_offset) {
                return
            }
            // Example: offset 1500 in a segment from 1000 to 2000 gives perc 0.5.
            val perc = (offset - s_offset) / (e_offset - s_offset)
            childView.visibility = View.VISIBLE
            childView.alpha = s_opacity + (e_opacity - s_opacity) * perc
            val imgWidth = (if (childView.drawable == null) parentWidth else childView.drawable.intrinsicWidth).toFloat()
            val imgHeight = (if (childView.drawable == null) parentHeight else childView.drawable.intrinsicHeight).toFloat()
            // Width is interpolated, and height follows it through the drawable's aspect ratio.
            val width = parentWidth * (s_width + (e_width - s_width) * perc)
            var height = width * imgHeight / imgWidth
            if (hasFixedSize()) {
                // A fixed height only takes over once the offset is past min_offset times 2000.
                if (offset.toFloat() > min_offset * 20 * 100) {
                    height = if (height_ratio != -1f) parentHeight * height_ratio else fixed_height
                }
            }

            // renderHeight blends from the segment's starting height toward the current height by
            // perc once more.
            val height_from = if (hasFixedSize() && init_width) height else parentWidth * s_width * imgHeight / imgWidth
            val renderHeight = height_from + (height - height_from) * perc

            if (move_with_clip && isClipActive(offset)) {
                // Use center point to calculate position when clip is happening
                val move_center_x = parentWidth * s_x + width / 2
                val move_center_y = parentHeight * s_y + renderHeight / 2
                // Example: width 400 at perc 0.25 gives a 100-pixel-wide box centred on the full
                // box, before margins.
                val cliped_half = width * perc / 2
                val cliped_half_height = renderHeight * perc /2
                childView.layout((move_center_x - cliped_half + marginLeft).toInt(),
                        (move_center_y - cliped_half_height + marginTop).toInt(),
                        (move_center_x + cliped_half - marginRight).toInt(),
                        (move_center_y + cliped_half_height - marginBottom).toInt())
            } else {
                // Without center growth, left and top move linearly between the keyframe
                // fractions.
                val l = ((s_x + (e_x - s_x) * perc) * parentWidth).toInt()
                val t = ((s_y + (e_y - s_y) * perc) * parentHeight).toInt()
                val r = (l + width).toInt()
                val b = (t + renderHeight).toInt()
                childView.layout(l + marginLeft, t + marginTop, r - marginRight, b - marginBottom)
            }
            // A left clip reveals width times perc from the left edge; when both clip flags are
            // set, the left clip takes priority.
            if (clip_from_left && isClipActive(offset)) {
                val clip = Rect(0, 0, (width * perc).toInt(), renderHeight.toInt())
                ViewCompat.setClipBounds(childView, clip)
            } else if (clip_from_right && isClipActive(offset)){
                // The clip left moves from width to 0, revealing the view right to left.
                val clip_left = ((1 - perc) * width).toInt()
                val clip = Rect(clip_left, 0, width.toInt(), renderHeight.toInt())
                ViewCompat.setClipBounds(childView, clip)
            }
        }
    }

    /**
     * Reports whether either fixed-height attribute was set.
     */
    private fun hasFixedSize(): Boolean {
        return height_ratio != -1f || fixed_height != -1f
    }

    /**
     * Clipping always applies when min_offset is 0; otherwise it applies only below min_offset
     * times 2000, for example below 1200 when min_offset is 0.6.
     */
    private fun isClipActive(offset: Int): Boolean {
        return min_offset == 0f || offset < min_offset * 20 * 100
    }

    // Middle attribute if set, otherwise the start value
    private fun middleValue(start: Float, middle: Float, last: Float): Float {
        return if (middle != -1f) middle else start
    }

    // Last attribute if set, otherwise the middle one, otherwise the start value
    private fun maxValue(start: Float, middle: Float, last: Float): Float {
        return if (last != -1f) last else if (middle != -1f) middle else start
    }
}
