package com.alnoro.jallator.workflow.pages.upsell;

/**
 * The point of the order at which deals are offered.
 */
public enum UpsellStage {
    AFTER_CART,
    BEFORE_CHECKOUT,
    AFTER_CHECKOUT
}
