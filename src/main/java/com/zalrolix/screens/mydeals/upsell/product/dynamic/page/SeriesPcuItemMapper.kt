package com.zalrolix.screens.mydeals.upsell.product.dynamic.page

import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.optStringList
import org.json.JSONObject

/**
 * Builds series entries from the server's JSON, with their children. An entry without "key" is
 * keyed by its "id"; the top entry's parent key is the group it was asked for ("group_id").
 */
object SeriesPcuItemMapper {

    fun fromJson(json: JSONObject) = map(json)

    @JvmStatic
    @JvmOverloads
    fun map(json: JSONObject, parent: SeriesPcuCategoryItem? = null): SeriesPcuCategoryItem {
        val id = json.optString("id")
        val item = SeriesPcuCategoryItem(
            json = json,
            parent = parent,
            key = json.optString("key", id),
            id = id,
            code = json.optString("code"),
            sku = json.opt("sku")?.toString(),
            name = json.opt("name")?.toString(),
            title = json.opt("title")?.toString(),
            displayName = json.opt("display_name")?.toString(),
            description = json.opt("description")?.toString(),
            price = json.opt("price")?.toString(),
            productInfo = json.opt("product_info")?.toString(),
            imageUrl = json.opt("image_url")?.toString(),
            images = json.optStringList("images"),
            samples = json.optStringList("samples"),
            parentKey = parent?.key ?: json.opt("group_id")?.toString(),
            type = json.opt("type")?.toString(),
            text = json.opt("text")?.toString(),
            attributes = json.optJSONObject("attributes") ?: JSONObject(),
            isAvailable = json.optBoolean("available", true),
            productType = json.opt("product_type")?.toString() ?: parent?.productType
        )
        json.optJSONArray("children")?.let { children ->
            for (i in 0 until children.length()) {
                item.children.add(map(children.getJSONObject(i), item))
            }
        }
        return item
    }
}
