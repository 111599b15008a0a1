/*
 * Resolves a banner URL into what BannerView.setBanner shows: an image URL rewritten for the
 * device's screen shape, the result of loadImage, or the JSONObject under "value" fetched from the
 * URL.
 */
package com.zalrolix.views

import com.alnoro.wrenda.commonlibrary.data.ActivityNames
import com.alnoro.wrenda.commonlibrary.retrofit.ApiClient
import com.alnoro.wrenda.commonlibrary.retrofit.ApiStores
import com.alnoro.wrenda.commonlibrary.model.DeviceType
import com.alnoro.wrenda.commonlibrary.tools.DeviceTypeUtils
import com.zalrolix.image.isImage
import com.zalrolix.image.loadImage

fun getBannerByUrl(url: String?, imageAsync: Boolean = false): Any {
    // Any non-image URL takes the JSON branch, which blocks the calling thread in blockingFirst
    // until the first response arrives.
    return if (isImage(url)) {
        // 图片，拼接分辨率
        val imageUrl = getBannerImageUrlForDevices(url!!)!!
        if (imageAsync) {
            loadImage(imageUrl)!!
        } else imageUrl
    } else {
        // json
        ApiClient.getService(ApiStores::class.java)
            .getJSONFromUrl(url).blockingFirst().optJSONObject("value")
    }
}

/**
 * Fills the %@ placeholder: on PAD_3x4 "banner%@.png" becomes "banner_ipad.png", on PHONE_1x2
 * "banner_aspect_ratio_2.png", and on any other device "banner.png"; a null url gives null.
 */
fun getBannerImageUrlForDevices(url: String?): String? {
    var bannerUrl: String? = null
    if (url != null) {
        val deviceType = DeviceTypeUtils.checkDeviceType(ActivityNames.getApplication())
        if (deviceType != null) {
            when (deviceType) {
                DeviceType.PAD_3x4 -> bannerUrl = url.replace("%@", "_ipad")
                DeviceType.PHONE_1x2 -> bannerUrl = url.replace("%@", "_aspect_ratio_2")
                else -> {}
            }
        }
        if (bannerUrl == null) {
            bannerUrl = url.replace("%@", "")
        }
    }
    return bannerUrl
}
