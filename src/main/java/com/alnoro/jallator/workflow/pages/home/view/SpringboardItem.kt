package com.alnoro.jallator.workflow.pages.home.view

/**
 * A row of the home drawer that brings itself up to date with the user's state.
 */
interface SpringboardItem {
    fun updateSubtitle()

    fun updateNoticeIcon()

    fun updateLayoutParams()

    fun updateNewText()

    fun updateContainerVisibility()
}
