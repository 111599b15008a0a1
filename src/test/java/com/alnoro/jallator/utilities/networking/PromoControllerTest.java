/*
 * Checks how PromoController picks the promo code the Cart pays with from several sources. These
 * are a code typed in the cart, a notification code saved under PromoCodeController's key and an
 * overlay offer saved as JSON under PromoOverlayState's key. Cart and both controllers are shared
 * singletons, so emptyCart() resets every cart source and the applied code after each test.
 */
package com.alnoro.jallator.utilities.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alnoro.jallator.Cart;
import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PromoControllerTest {

    private final PromoController promos = new PromoController();
    private final Cart cart = Cart.getInstance();

    /**
     * Saves an overlay offer that is marked active both for applying and for display.
     */
    private static void offerOverlay(String code) throws Exception {
        PreferenceStore.instance().putString(PromoOverlayState.PREF_KEY, new JSONObject()
                .put("promo_code", code).put("active_for_apply", true).put("active_for_display", true).toString());
    }

    @After
    public void emptyCart() {
        cart.setCartPromoCode("");
        cart.setDeeplinkPromoCode("");
        cart.setNotificationPromoCode("");
        cart.setOverlayPromoCode("");
        PromoCodeController.sharedController().clearAppliedPromoCode();
    }

    @Test
    public void theOverlayCodeAppliesOnlyWhenNoOtherCodeIsInTheCart() throws Exception {
        offerOverlay("SUMMER20");
        promos.applyPromoCodes();
        assertEquals("SUMMER20", cart.getPaidPromoCode());

        // A typed cart code takes precedence, and the overlay code is removed from the cart.
        cart.setCartPromoCode("TYPED");
        promos.applyPromoCodes();
        assertFalse(cart.hasOverlayPromo());
        assertEquals("TYPED", cart.getPaidPromoCode());
    }

    @Test
    public void aNotificationCodeComesBeforeTheOverlayCode() throws Exception {
        offerOverlay("SUMMER20");
        // A saved notification code outranks the overlay: it becomes both the cart's paid code and
        // the controller's applied code.
        PreferenceStore.instance().putString(PromoCodeController.PREF_KEY, "PUSH10");
        promos.applyPromoCodes();

        assertEquals("PUSH10", cart.getPaidPromoCode());
        assertEquals("PUSH10", PromoCodeController.sharedController().appliedPromoCode);
        assertFalse(cart.hasOverlayPromo());
    }

    @Test
    public void triggersSwitchASourceOffOrClearIt() throws Exception {
        offerOverlay("SUMMER20");
        // Type 3 for the OVERLAY source returns 0 and sets overlayActive. After that, applying
        // leaves the overlay code out of the cart.
        assertEquals(0, promos.handlePromoTrigger(3, "OVERLAY"));
        assertTrue(promos.overlayActive);
        promos.applyPromoCodes();
        assertFalse(cart.hasOverlayPromo());

        // Type 5 for overlay in lower case clears the overlay's saved code, so the source name
        // acts on the overlay in either case.
        assertEquals(0, promos.handlePromoTrigger(5, "overlay"));
        assertEquals("", PromoOverlayState.getInstance().getPromoCode());
        // A null source returns 0, while the coupon source returns 2 for type 5 and 1 for type 3.
        assertEquals(0, promos.handlePromoTrigger(44, null));
        assertEquals(2, promos.handlePromoTrigger(5, "coupon"));
        assertEquals(1, promos.handlePromoTrigger(3, "coupon"));
    }

    @Test
    public void afterPaymentTheUsedCodesAndTheLogAreCleared() throws Exception {
        PreferenceStore.instance().putString(PromoCodeController.PREF_KEY, "PUSH10");
        PromoOverlayLogger.getInstance().recordValue("note", "x");

        // Called statically once payment is done. It must clear the saved notification code and
        // blank the logger's entries.
        PromoController.RemovePromoAfterPayment();

        assertFalse(PromoCodeController.sharedController().hasPromoCode());
        assertEquals("", PromoOverlayLogger.getInstance().getValue("note"));
    }
}
