/*
 * Fetches and builds the JSON behind a series product detail page, blocking the calling thread on
 * each Rx source through blockingFirst. loadDetailJson asks the repository for a product's detail
 * JSON, and getBanner turns its banner_detail URL into a banner object. buildDetailJson fills a
 * ProductInfo from a chosen cell and the current upsell configuration, then parses the shared
 * dynamic template with it.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail

import com.zalrolix.repository.MyDealsRepository
import com.zalrolix.screens.mydeals.upsell.UpsellManager
import com.zalrolix.screens.mydeals.upsell.ProductFactory.ProductInfo
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPcuManager
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.SeriesPcuCategoryItem
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManager
import com.zalrolix.views.getBannerByUrl
import org.json.JSONObject

open class SeriesDetailLoader {

    /**
     * Not open, so subclasses cannot change it.
     */
    fun getViewMode(): LayoutMode = LayoutMode.TREE

    fun loadDetailJson(id: String?): JSONObject {
        // Blocks until the first emission; an error from the source is thrown here.
        return MyDealsRepository.getInstance().getSeriesProductDetailO(id).blockingFirst()
    }

    fun getBanner(json: JSONObject): Any? {
        val bannerUrl = json.optString("banner_detail")
        return getBannerByUrl(bannerUrl)
    }

    fun buildDetailJson(cell: SeriesPcuCategoryItem): JSONObject {
        val productInfo = ProductInfo()
        productInfo.setSku(cell.sku)
        productInfo.setConfiguration(UpsellManager.getInstance().productInfo.pcuName)
        // the template manager files the designs under the product id
        productInfo.setProductId(productInfo.configuration)
        val json = DynamicPcuManager.getInstance().template
        // The shared loading flag is cleared when the parsed template is emitted, before
        // blockingFirst hands it back.
        return DynamicTemplateManager.getAndParseTemplate(json, productInfo).doOnNext { DynamicPcuManager.getInstance().setLoading(false) }.blockingFirst()
    }
}
