package com.zalrolix.screens.mydeals.upsell.product.mug.page;

import com.zalrolix.screens.mydeals.upsell.base.ProductPickerFragment;

/**
 * The mug templates.
 */
public class MugViewPagerFragment extends ProductPickerFragment {
}
