package com.alnoro.jallator.utilities.networking;

/**
 * Promo codes that only the prints cart takes; PromoCodeHelper handles them.
 */
public class PromoCodeService {

    public static void removeFake1stLaunchPromoCode() {
        PromoCodeHelper.removeFake1stLaunchPromoCode();
    }
}
