package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view

// Marker interface
interface ListItemMarker {

}
