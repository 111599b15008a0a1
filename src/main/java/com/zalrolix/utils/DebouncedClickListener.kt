package com.zalrolix.utils

import android.view.View
import java.util.Calendar

/**
 * Ignores clicks that come within debounceInterval milliseconds of the last handled one.
 */
abstract class DebouncedClickListener(private val debounceInterval: Int = 3000) : View.OnClickListener {
    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        val currentTime = Calendar.getInstance().timeInMillis
        // This is a strict comparison, so a click exactly debounceInterval ms later is still
        // ignored. The first click always passes because lastClickTime starts at 0.
        if (currentTime - lastClickTime > debounceInterval) {
            // Only handled clicks restart the window, so ignored clicks never extend it.
            lastClickTime = currentTime
            onDebouncedClick(v)
        }
    }

    protected abstract fun onDebouncedClick(v: View)

}
