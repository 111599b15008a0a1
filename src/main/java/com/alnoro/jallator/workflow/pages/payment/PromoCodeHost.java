package com.alnoro.jallator.workflow.pages.payment;

/**
 * A screen that offers the promo-code dialog (PromoCodeDialog.listener).
 */
public interface PromoCodeHost {
    void showPromoCodeDialog();

    /**
     * The dialog put a code into the cart ("" when it removed it).
     */
    default void onPromoCodeChanged(String promoCode) {
    }
}
