package com.zalrolix.screens.mydeals.upsell.product.McBlanket;

import com.zalrolix.screens.mydeals.upsell.base.ProductPickerFragment;

/**
 * The blanket templates; a chosen one opens its item page first.
 */
public class McBlanketViewPagerFragment extends ProductPickerFragment {

    @Override
    protected void onTemplateChosen(String templateId) {
        host().showItemFragment(templateId);
    }
}
