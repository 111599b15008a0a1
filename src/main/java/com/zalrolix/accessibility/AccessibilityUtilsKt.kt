@file:JvmName("AccessibilityUtilsKt")

package com.zalrolix.accessibility

import android.content.Context
import android.view.View
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityManager
import android.view.accessibility.AccessibilityNodeInfo
import com.alnoro.wrenda.commonlibrary.R
import com.alnoro.wrenda.commonlibrary.data.AppInfo

/**
 * Set custom class name and content description for accessibility.
 * @param view
 * @param className
 * @param contentDescription
 *  Message for those with disabilities.
 */
fun setCustomViewDescription(view: View?, className: String?, contentDescription: String?) {
    view ?: return
    // The delegate is set only while accessibility is enabled. A view set up before it was turned
    // on keeps its default description.
    if (!isADAMode(view)) return

    // This replaces any delegate already set on the view.
    view.accessibilityDelegate = object: View.AccessibilityDelegate() {
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfo) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.className = className
            info.contentDescription = contentDescription
        }
    }
}

/**
 * Send a custom event.
 * The event type is AccessibilityEvent.TYPE_ANNOUNCEMENT.
 * @param message
 *  Message for those with disabilities.
 */
fun sendCustomEvent(view: View?, message: String?) {
    view ?: return
    if (!isADAMode(view)) return

    view.parent?.let { parent ->
        val event: AccessibilityEvent = AccessibilityEvent.obtain()
        // The event is filled from the view first, then the message is appended and the event is
        // sent through the parent so the system delivers it.
        event.eventType = AccessibilityEvent.TYPE_ANNOUNCEMENT
        view.onInitializeAccessibilityEvent(event)
        event.text.add(message)
        parent.requestSendAccessibilityEvent(view, event)
    }
}

/**
 * Return true if is Accessibility mode ( ADA mode).
 */
fun isADAMode(view: View?): Boolean {
    view ?: return false
    // This is true while any accessibility service is enabled, not only a screen reader.
    val am = view.context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
    return am?.isEnabled ?: false
}

/**
 * Add a button description after provided string.
 * @param stringResId
 *  The string resource ID.
 */
fun addButtonForContentDescription(stringResId: Int): String {
    val context = AppInfo.getApplication()
    val resource = context.resources
    // The suffix is appended with no separator, so the suffix resource must carry its own leading
    // space or punctuation.
    return resource.getString(stringResId) + resource.getString(R.string.button_description_suffix)
}

/**
 * Add a button description after provided string.
 * @param content
 *  The string to add suffix.
 */
fun addButtonForContentDescription(content: String): String {
    val context = AppInfo.getApplication()
    return content + context.resources.getString(R.string.button_description_suffix)
}
