/*
 * Wraps each URL of a possibly null list into a SeriesPcuDetailSampleItem, keeping order; a null
 * list gives an empty list, and create only forwards to fromUrls.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

data class SeriesPcuDetailSampleItem(val sampleUrl: String) {

    companion object Factory {
        fun fromUrls(urls: List<String>?): List<SeriesPcuDetailSampleItem> {
            val list = mutableListOf<SeriesPcuDetailSampleItem>();
            urls?.forEach {
                list.add(SeriesPcuDetailSampleItem(it))
            }
            return list
        }

        fun create(urls: List<String>?) = fromUrls(urls)
    }
}
