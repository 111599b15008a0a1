package com.zalrolix.screens.mydeals.upsell.product.journal.page;

import com.zalrolix.screens.mydeals.upsell.base.ProductPickerFragment;

/**
 * The journal templates.
 */
public class JournalViewPagerFragment extends ProductPickerFragment {
}
