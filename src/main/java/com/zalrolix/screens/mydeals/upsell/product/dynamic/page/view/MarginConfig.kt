/*
 * One shared 10 dp margin, converted to pixels with dp2px.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtils as DensityUtils

object MarginConfig {
    val margin = DensityUtils.dp2px(10f)
}
