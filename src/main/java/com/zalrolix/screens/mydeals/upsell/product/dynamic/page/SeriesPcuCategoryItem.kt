package com.zalrolix.screens.mydeals.upsell.product.dynamic.page

import org.json.JSONObject

/**
 * One entry of a series tree: a category of the list, a product group in it, or an option of a
 * group (size, colour …) down to the leaf that has the sku. [type] names what this entry's
 * [children] are (for example "color"); [json] is the entry as the server gave it.
 */
class SeriesPcuCategoryItem(
    val json: JSONObject,
    val parent: SeriesPcuCategoryItem?,
    val key: String,
    val id: String,
    val code: String,
    val sku: String?,
    val name: String?,
    val title: String?,
    val displayName: String?,
    val description: String?,
    val price: String?,
    val productInfo: String?,
    val imageUrl: String?,
    val images: List<String>,
    val samples: List<String>,
    val parentKey: String?,
    val type: String?,
    val text: String?,
    val attributes: JSONObject,
    val isAvailable: Boolean,
    var productType: String?
) {
    val children = mutableListOf<SeriesPcuCategoryItem>()
    var isSelected = false

    /** This entry becomes the one selected among its siblings. */
    fun onSelected() {
        parent?.children?.forEach { it.isSelected = it === this }
    }

    /** The row title: the title, else the name. */
    fun title(): String? = title ?: name

    fun items(): List<SeriesPcuCategoryItem> = children

    /** The group whose detail this entry opens. */
    fun categoryId() = id

    fun categoryName() = name

    /** The category this entry is listed in. */
    fun linkedCategory() = parent
}
