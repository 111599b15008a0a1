package com.zalrolix.screens.mydeals.upsell.product.mask.page;

import com.zalrolix.screens.mydeals.upsell.base.ProductTextEditFragment;

/**
 * The mask's caption editor.
 */
public class MaskTextEditFragment extends ProductTextEditFragment {
}
