package com.zalrolix.utils

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable

/**
 * A rounded rectangle filled with fillColor and outlined with strokeColor (sizes in pixels).
 */
fun getDrawable(fillColor: Int, strokeColor: Int, radius: Int, strokeWidth: Int): Drawable {
    val drawable = GradientDrawable()
    drawable.setColor(fillColor)
    drawable.cornerRadius = radius.toFloat()
    drawable.setStroke(strokeWidth, strokeColor)
    return drawable
}

/**
 * normal in any state, pressed while pressed and selected while selected (a null one is left out).
 */
fun getSelectorDrawable(normal: Drawable?, pressed: Drawable?, selected: Drawable?): StateListDrawable {
    val drawable = StateListDrawable()
    // The first matching state wins, so the plain state goes last.
    if (pressed != null) drawable.addState(intArrayOf(android.R.attr.state_pressed), pressed)
    if (selected != null) drawable.addState(intArrayOf(android.R.attr.state_selected), selected)
    if (normal != null) drawable.addState(intArrayOf(), normal)
    return drawable
}
