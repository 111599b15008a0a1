package com.zalrolix.screens.mydeals.upsell.product.mug.template;

/**
 * A mug template the user has chosen, with the title its designer shows.
 */
public class MugTemplate {
    private final boolean alternateTitle;

    public MugTemplate(boolean alternateTitle) {
        this.alternateTitle = alternateTitle;
    }

    /**
     * The designer of this template is titled with the alternate mug title.
     */
    public boolean usesAlternateTitle() {
        return alternateTitle;
    }
}
