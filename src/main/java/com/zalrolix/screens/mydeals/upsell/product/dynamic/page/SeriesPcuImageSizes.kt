package com.zalrolix.screens.mydeals.upsell.product.dynamic.page

import android.util.Size

/**
 * Image sizes of the series screens.
 */
object SeriesPcuImageSizes {
    /** The list banner's artwork (3:1); the banner keeps its aspect at the screen's width. */
    @JvmStatic
    fun imageBannerSize() = Size(1080, 360)
}
