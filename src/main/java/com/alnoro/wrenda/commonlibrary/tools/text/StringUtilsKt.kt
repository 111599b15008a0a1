package com.alnoro.wrenda.commonlibrary.tools.text

/**
 * Check if a string is not null or empty with some action
 * @return
 * Returns true if the string is not null or empty, otherwise returns false
 *  NOTE: the returning true doesn't mean the action has been ran.
 */
inline fun String?.notNullOrEmpty(noinline action: (String.() -> Unit)? = null): Boolean {
    // The action runs only for a non-empty string. The result is true even when no action was
    // passed.
    if (this.isNullOrEmpty()) {
        return false
    } else if (action != null) {
        action(this)
    }
    return true
}

/**
 * Returns a string with '\\n' replaced with new line.
 */
fun String?.fixNewLine(): String? {
    // Replaces the two-character sequence backslash-n with a real line break, so "a\\nb" becomes
    // two lines. Null stays null.
    return this?.replace("\\n", "\n")
}

@JvmName("ignoreNewLineOf")
fun ignoreNewLine(text: String?): String? = text.ignoreNewLine()

/**
 * Returns a string with new line replaced with space.
 */
fun String?.ignoreNewLine(): String? {
    return this?.replace("\n", " ")
}
