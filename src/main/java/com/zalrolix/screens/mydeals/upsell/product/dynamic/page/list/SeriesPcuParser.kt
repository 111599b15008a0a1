/*
 * Turns the series response into adapter rows: the banner and the "list" array are parsed here,
 * and subclasses arrange them through buildItems.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

import com.zalrolix.mydeaslib.recycler.AdapterItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuItemMapper
import com.zalrolix.views.getBannerByUrl
import org.json.JSONObject

abstract class SeriesPcuParser(private val viewModel: SeriesPcuListViewModel) {
    fun parseBanner(json: JSONObject) = getBannerByUrl(json.optString("banner"))

    fun parseItems(json: JSONObject): ArrayList<SeriesPcuCategoryItem> {
        // If "list" is absent, optJSONArray gives null and length() throws, and parseData passes
        // that on to its caller.
        val jsonArray = json.optJSONArray("list")
        return ArrayList<SeriesPcuCategoryItem>().apply {
            for (i in 0 until jsonArray.length()) {
                val item = SeriesPcuItemMapper.map(jsonArray.optJSONObject(i))
                add(item)
            }
        }
    }

    open fun parseData(json: JSONObject): ArrayList<AdapterItem> {
        var banner: Any? = null
        // Only banner parsing is guarded; a failure leaves banner null, and buildItems still
        // receives the parsed items.
        try {
            banner = parseBanner(json)
        } catch (e: Exception) {
            // a banner that cannot be parsed is left out
        }
        return buildItems(banner, parseItems(json))
    }

    abstract fun buildItems(
        banner: Any?,
        items: List<SeriesPcuCategoryItem>
    ): ArrayList<AdapterItem>

}
