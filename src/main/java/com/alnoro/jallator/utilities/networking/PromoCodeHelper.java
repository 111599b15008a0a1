package com.alnoro.jallator.utilities.networking;

import com.alnoro.jallator.Cart;

/**
 * Promo codes that only the prints cart takes.
 */
public class PromoCodeHelper {

    /**
     * The overlay promo that the app puts into the cart by itself (offered from the first launch on)
     * is for prints: the product carts take it out of the cart, and it stays on offer.
     */
    public static void removeFake1stLaunchPromoCode() {
        Cart.getInstance().setOverlayPromoCode("");
    }
}
