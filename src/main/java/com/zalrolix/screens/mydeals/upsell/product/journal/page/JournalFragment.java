package com.zalrolix.screens.mydeals.upsell.product.journal.page;

import com.zalrolix.screens.mydeals.upsell.base.ProductDesignFragment;

/**
 * The journal designer; a new one takes its template from the argument "templateId".
 */
public class JournalFragment extends ProductDesignFragment {
}
