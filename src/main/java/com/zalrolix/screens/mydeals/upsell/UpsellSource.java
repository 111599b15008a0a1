package com.zalrolix.screens.mydeals.upsell;

/**
 * The screen a product upsell is opened from, handed to the product's screen as its
 * "INTENT_PARAM_FROM" extra.
 */
public enum UpsellSource {
    LEFT_DRAWER
}
