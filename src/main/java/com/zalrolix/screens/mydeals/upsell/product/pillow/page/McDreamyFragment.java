package com.zalrolix.screens.mydeals.upsell.product.pillow.page;

import com.zalrolix.screens.mydeals.upsell.base.ProductDesignFragment;

/**
 * The pillow designer of the McDreamy campaign.
 */
public class McDreamyFragment extends ProductDesignFragment {
}
