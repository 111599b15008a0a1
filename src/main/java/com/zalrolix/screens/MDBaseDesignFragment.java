package com.zalrolix.screens;

import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellFragment;

/**
 * Base of the upsell pages on which a design is made (the designer, its size page), as the
 * template activity holds them.
 */
public class MDBaseDesignFragment extends MDBaseUpsellFragment {
}
