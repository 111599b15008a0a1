package com.zalrolix.screens.mydeals.upsell;

/**
 * How an upsell is paid for: with the order being placed (NORMAL_ORDER), as the first part of a
 * split order (SPLIT_FIRST_ORDER), or as an order of its own after the first one (NEW_ORDER).
 */
public enum OrderType {
    NORMAL_ORDER,
    SPLIT_FIRST_ORDER,
    NEW_ORDER
}
