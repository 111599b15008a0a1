package com.zalrolix.mydeaslib.recycler

/**
 * @Description Basic contract to send callback from any sub-composition to its implemented callee object.
 */
interface ItemClickCallback {

    /**
     * Called when an item is clicked.
     */
    fun onItemClick(position: Int, data: Any?, index: Int? = -1, extra: Any? = null)
}
