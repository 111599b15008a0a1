package com.zalrolix.screens.mydeals.upsell.product.mask.page;

import com.zalrolix.screens.mydeals.upsell.base.ProductDesignFragment;

/**
 * The mask designer; a new one takes its template from the argument "templateId".
 */
public class MaskFragment extends ProductDesignFragment {
}
