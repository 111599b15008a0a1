package com.zalrolix.screens.mydeals.upsell.base;

import com.zalrolix.screens.MDBaseFragment;

/**
 * Base of the upsell designers, the pages the host's Next button acts on.
 */
public class MDBaseUpsellFragment extends MDBaseFragment {
    /**
     * The design the user has started and not yet handed on, null when none.
     */
    public Object editingItem;

    /**
     * Whether Next may move on from this page.
     */
    public boolean canProceed() {
        return true;
    }

    /**
     * Next was tapped: the page commits its design.
     */
    public void onNext() {
    }
}
