/*
 * Turns one server JSON entry into a SeriesPcuCategoryItem and recurses into its "children" array,
 * so a single call builds the whole tree with parent links. Each child is mapped with its new
 * parent already passed in. That lets it take the parent's key as its parentKey and, when it has
 * no "product_type", the parent's product type.
 */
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
        // A missing "id" gives an empty string, and that same value is the fallback key.
        val id = json.optString("id")
        val item = SeriesPcuCategoryItem(
            json = json,
            parent = parent,
            key = json.optString("key", id),
            id = id,
            code = json.optString("code"),
            sku = json.optText("sku"),
            name = json.optText("name"),
            title = json.optText("title"),
            displayName = json.optText("display_name"),
            description = json.optText("description"),
            price = json.optText("price"),
            productInfo = json.optText("product_info"),
            imageUrl = json.optText("image_url"),
            images = json.optStringList("images"),
            samples = json.optStringList("samples"),
            parentKey = parent?.key ?: json.optText("group_id"),
            type = json.optText("type"),
            text = json.optText("text"),
            attributes = json.optJSONObject("attributes") ?: JSONObject(),
            isAvailable = json.optBoolean("available", true),
            productType = json.optText("product_type") ?: parent?.productType
        )
        json.optJSONArray("children")?.let { children ->
            for (i in 0 until children.length()) {
                // The recursion is as deep as the JSON's nesting. getJSONObject throws if an
                // element is not an object.
                item.children.add(map(children.getJSONObject(i), item))
            }
        }
        return item
    }

    /**
     * Unlike optString, this gives null rather than "" or "null" for a missing or JSON null value.
     * Other values, such as numbers, become their string form.
     */
    private fun JSONObject.optText(name: String): String? =
        opt(name)?.takeIf { it != JSONObject.NULL }?.toString()
}
