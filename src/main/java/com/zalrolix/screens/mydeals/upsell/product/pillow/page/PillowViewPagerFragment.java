package com.zalrolix.screens.mydeals.upsell.product.pillow.page;

import com.zalrolix.screens.mydeals.upsell.base.ProductPickerFragment;

/**
 * The pillow templates.
 */
public class PillowViewPagerFragment extends ProductPickerFragment {
}
