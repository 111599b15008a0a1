package com.zalrolix.screens.mydeals.upsell.product.pillow.page;

import com.zalrolix.screens.mydeals.upsell.base.ProductTextEditFragment;

/**
 * The pillow's caption editor.
 */
public class PillowTextEditFragment extends ProductTextEditFragment {
}
