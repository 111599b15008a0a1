/*
 * Fetches the series JSON for the page synchronously, using the list request for type "list" and
 * the group request for any other type, and blocks the caller until the repository emits its first
 * value.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.list

import com.zalrolix.repository.MyDealsRepository
import org.json.JSONObject

class SeriesPcuDataSource {
    fun getSeriesJson(type: String) = if (type == "list") {
        getSeriesListJson()
    } else {
        getSeriesGroupJson()
    }

    private fun getSeriesListJson(): JSONObject {
        return MyDealsRepository.getInstance().getSeriesProductListO("").blockingFirst()
    }

    private fun getSeriesGroupJson(): JSONObject {
        return MyDealsRepository.getInstance().getSeriesProductGroupListO("").blockingFirst()
    }
}
