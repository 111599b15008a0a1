/*
 * Two layout modes; SeriesDetailLoader.getViewMode always reports TREE.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

enum class LayoutMode {
    FLAT,
    TREE
}
