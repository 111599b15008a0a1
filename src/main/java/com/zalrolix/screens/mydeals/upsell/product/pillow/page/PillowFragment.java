package com.zalrolix.screens.mydeals.upsell.product.pillow.page;

import com.zalrolix.screens.mydeals.upsell.base.ProductDesignFragment;

/**
 * The pillow designer.
 */
public class PillowFragment extends ProductDesignFragment {
}
