package com.zalrolix.screens.mydeals.upsell.product.mug.page;

import com.zalrolix.screens.mydeals.upsell.base.ProductDesignFragment;

/**
 * The mug designer.
 */
public class MugFragment extends ProductDesignFragment {
}
