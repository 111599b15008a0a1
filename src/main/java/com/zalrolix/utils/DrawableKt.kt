/*
 * Builds rounded-rectangle GradientDrawables, and state lists of them, for backgrounds set in
 * code. A StateListDrawable shows the first entry whose states all match, so the order of addState
 * calls decides what appears.
 */
package com.zalrolix.utils

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtils as DensityUtils
import com.zalrolix.mydeaslib.R

fun getDrawable(color: Int, border: Int, radius: Float, strokeWidth: Int): Drawable {
    val gradientDrawable = GradientDrawable()
    gradientDrawable.setColor(color)
    gradientDrawable.gradientType = GradientDrawable.RECTANGLE
    gradientDrawable.cornerRadius = radius
    gradientDrawable.setStroke(strokeWidth, border)
    return gradientDrawable
}

fun getSelectorDrawable(
    normalDrawable: Drawable,
    pressDrawable: Drawable?,
    disable: Drawable?
): StateListDrawable {
    val stateListDrawable = StateListDrawable()
    // Pressed goes first because it also needs state_enabled and would otherwise be shadowed by
    // the enabled-only entry.
    if (pressDrawable != null) {
        stateListDrawable.addState(
            intArrayOf(android.R.attr.state_enabled, android.R.attr.state_pressed),
            pressDrawable
        )
    }
    stateListDrawable.addState(intArrayOf(android.R.attr.state_enabled), normalDrawable)
    if (disable != null) {
        // An empty state set matches anything, so only views that miss every earlier entry, the
        // disabled ones, land here.
        stateListDrawable.addState(intArrayOf(), disable)
    }
    return stateListDrawable
}

/**
 * No fill is set, so only the outline is drawn, and round becomes the corner radius in pixels.
 */
fun createRoundStroke(color: Int, strokeWidth: Int, round: Int): GradientDrawable {
    val gradientDrawable = GradientDrawable()        // 创建drawable
    gradientDrawable.setStroke(strokeWidth, color)
    gradientDrawable.shape = GradientDrawable.RECTANGLE
    gradientDrawable.cornerRadius = round.toFloat()
    return gradientDrawable
}

/**
 * 创建带状态的圆角描边背景
 */
fun createRoundStrokeWithState(
    normalColor: Int = R.color.stroke_normal.resourceToColor(),
    checkedColor: Int = R.color.stroke_checked.resourceToColor(),
    strokeWidth: Int = DensityUtils.dp2px(1.5f),
    checkedStrokeWidth: Int = DensityUtils.dp2px(2f),
    roundCorner: Int = DensityUtils.dp2px(5f),
    activeState: Int = android.R.attr.state_selected,
): StateListDrawable {
    val stateListDrawable = StateListDrawable()
    val normal = createRoundStroke(normalColor, strokeWidth, roundCorner)
    val checked = createRoundStroke(checkedColor, checkedStrokeWidth, roundCorner)
    // A negative attribute means the state is absent; by default an unselected view gets a 1.5dp
    // stroke and a selected one a 2dp stroke, both with 5dp corners.
    stateListDrawable.addState(intArrayOf(-activeState), normal)
    stateListDrawable.addState(intArrayOf(activeState), checked)
    return stateListDrawable
}
