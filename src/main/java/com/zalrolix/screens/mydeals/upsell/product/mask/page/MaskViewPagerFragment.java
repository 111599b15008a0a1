package com.zalrolix.screens.mydeals.upsell.product.mask.page;

import com.zalrolix.screens.mydeals.upsell.base.ProductPickerFragment;

/**
 * The mask templates; the argument "resetPosition" returns them to the first.
 */
public class MaskViewPagerFragment extends ProductPickerFragment {
}
