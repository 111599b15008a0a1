package com.zalrolix.screens.mydeals.upsell.product.journal.page;

import com.zalrolix.screens.mydeals.upsell.base.ProductTextEditFragment;

/**
 * The journal's caption editor.
 */
public class JournalTextEditFragment extends ProductTextEditFragment {
}
