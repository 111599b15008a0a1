/*
 * Hands out one shared CheckoutBase per CheckoutType. The first request for a type builds the
 * matching subclass and stores it in a static map, and every later request for that type returns
 * the stored object. A separate package-level square-photo flag is set through its own setter.
 */
package com.alnoro.jallator.workflow.pages.payment.checkout;

import java.util.HashMap;

public class CheckoutFactory {
    public enum CheckoutType {
        PRECHECK,
        NORMAL,
        UPSELL,
        UPSELL_ASK_PRICE,
        HOLIDAY_CARD,
        UPDATE_CART,
        SELF_INK_STAMP
    }

    /**
     * Filled lazily by getCheckoutFactory; this class only ever adds entries, so each instance
     * lives as long as the class does.
     */
    private static HashMap<CheckoutType, CheckoutBase> factoryCache = new HashMap<>();
    static boolean filterSquarePhotos = true;

    public static synchronized CheckoutBase getCheckoutFactory(CheckoutType type) {
        if (factoryCache.get(type) == null) {
            synchronized (CheckoutBase.class) {
                if (factoryCache.get(type) == null) {
                    CheckoutBase base = null;
                    // Type names and classes don't line up one to one: NORMAL builds
                    // UpsellCheckout, UPSELL builds UpsellCheckout2, UPSELL_ASK_PRICE builds
                    // StandardCheckout and SELF_INK_STAMP builds LegacyCheckout. A null type
                    // throws NullPointerException at this switch.
                    switch (type) {
                        case PRECHECK:
                            base = new PreCheckCheckout();
                            break;
                        case NORMAL:
                            base = new UpsellCheckout();
                            break;
                        case UPSELL:
                            base = new UpsellCheckout2();
                            break;
                        case UPSELL_ASK_PRICE:
                            base = new StandardCheckout();
                            break;
                        case HOLIDAY_CARD:
                            base = new HolidayCardCheckout();
                            break;
                        case UPDATE_CART:
                            base = new UpdateCartCheckout();
                            break;
                        case SELF_INK_STAMP:
                            base = new LegacyCheckout();
                            break;
                        default:
                            base = new UpsellCheckout();
                            break;
                    }
                    factoryCache.put(type, base);
                }
            }
        }

        return factoryCache.get(type);
    }

    public static void setFilterSquarePhotos(boolean enable) {
        filterSquarePhotos = enable;
    }
}
