@file:JvmName("ViewVisibilityKt")

package com.zalrolix.utils

import android.view.View
import androidx.core.view.isVisible

/**
 * Null entries are skipped.
 */
fun makeViewsGone(vararg view : View?) {
    view.forEach {
        it?.isVisible = false
    }
}

fun makeViewsVisible(vararg view: View?) {
    view.forEach {
        it?.isVisible = true
    }
}

fun Boolean.toVisibility(gone: Boolean = true): Int {
    // False gives GONE by default, or INVISIBLE to keep the layout space when gone is false.
    return if (this) View.VISIBLE else if(gone) View.GONE else View.INVISIBLE
}

/**
 * [toVisibility] with the flag passed in, the form the series detail calls.
 */
@JvmName("visibilityOf")
fun toVisibility(visible: Boolean, gone: Boolean = true) = visible.toVisibility(gone)
