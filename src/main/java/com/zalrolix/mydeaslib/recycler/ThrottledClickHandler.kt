package com.zalrolix.mydeaslib.recycler

import android.view.View

/**
 * @Description Configures a throttled click for item click for both normal and multi-type adapters
 */
abstract class ThrottledClickHandler< DATA> (val clickInterval : Int = 500){
    /**
     * Handles a throttled item click
     */
    abstract fun handleClick(view: View, position: Int, data: DATA)
}
