/*
 * Turns colour and string resource ids into values, both as receiver extensions and as plain
 * functions that just delegate to them.
 */
package com.zalrolix.utils

import android.content.Context
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import com.alnoro.wrenda.commonlibrary.data.ActivityNames
import com.zalrolix.fplib.StringResources

/**
 * Calls the theme-less Resources.getColor and defaults to the application context from
 * ActivityNames.
 */
fun @receiver:ColorRes Int.resourceToColor(context: Context = ActivityNames.getApplication()): Int {
    return context.resources.getColor(this)
}

fun resourceToColor(@ColorRes id: Int): Int = id.resourceToColor()

fun @receiver:StringRes Int.resourceToString() : String {
    return StringResources.getString(this)
}

/**
 * [resourceToString] with the id passed in, the form the series detail calls.
 */
@JvmName("stringOf")
fun resourceToString(@StringRes id: Int): String = id.resourceToString()
