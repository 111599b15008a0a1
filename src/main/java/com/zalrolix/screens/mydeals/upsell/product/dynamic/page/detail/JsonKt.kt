/*
 * Reads a key as a list of strings: a JSON array gives each element through optString, a lone
 * string gives a one-item list, and a missing key or any other value gives an empty list.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

import org.json.JSONArray
import org.json.JSONObject

fun JSONObject.optStringList(key: String): List<String> {
    val list = mutableListOf<String>()
    val obj = opt(key) ?: return list
    when (obj) {
        is JSONArray -> {
            repeat(obj.length()) {
                list.add(obj.optString(it))
            }
        }
        is String -> {
            list.add(obj)
        }
    }
    return list
}
