package com.zalrolix.screens.mydeals.upsell.product.McBlanket;

import com.zalrolix.screens.mydeals.upsell.base.ProductDesignFragment;

/**
 * The blanket designer.
 */
public class McBlanketFragment extends ProductDesignFragment {
}
