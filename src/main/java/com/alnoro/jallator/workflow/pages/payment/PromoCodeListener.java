package com.alnoro.jallator.workflow.pages.payment;

/**
 * The name the holiday-card cart uses for a promo-code host.
 */
public interface PromoCodeListener extends PromoCodeHost {
}
