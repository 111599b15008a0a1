package com.zalrolix.mydeaslib;

/**
 * The deal a MyDeals product upsell is opened for; pcu_deeplink is a product offered by a link.
 */
public enum MyDealsProduct {
    pcu_deeplink
}
