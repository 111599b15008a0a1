package com.zalrolix.screens.mydeals.upsell;

import java.io.Serializable;

/**
 * Extra data a product can carry with it; it travels with the product, so it is Serializable.
 */
public class ProductExtras implements Serializable {
}
