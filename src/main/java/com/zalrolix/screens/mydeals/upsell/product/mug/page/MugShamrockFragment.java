package com.zalrolix.screens.mydeals.upsell.product.mug.page;

/**
 * The mug designer of the shamrock campaign, reached from its deeplink.
 */
public class MugShamrockFragment extends MugFragment {
}
