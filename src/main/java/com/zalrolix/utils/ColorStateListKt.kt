/*
 * Builds a ColorStateList: active while activeState is set, else normal; the empty state set
 * matches anything, so it stays last.
 */
@file:JvmName("ColorStateListKt")

package com.zalrolix.utils

import android.content.res.ColorStateList

@JvmOverloads
fun createColorStateList(
    active: Int,
    normal: Int,
    activeState: Int = android.R.attr.state_enabled,
): ColorStateList {
    val colors = intArrayOf(active, normal)
    val states = arrayOf(intArrayOf(activeState), intArrayOf())
    return ColorStateList(states, colors)
}
