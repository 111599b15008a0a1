/*
 * Decides which promo code source the cart carries (deep link, notification or overlay) and resets
 * promo state after payment. applyPromoCodes runs three blocks in order, and each one blanks its
 * source's code in Cart unless its conditions hold. A code already in the cart, or one on the paid
 * cart, blocks the later sources. handlePromoTrigger reacts to a server status for one source,
 * clearing it or setting the three instance flags that applyPromoCodes reads next.
 * RemovePromoAfterPayment is static and works only through shared singletons.
 */
package com.alnoro.jallator.utilities.networking;

import android.text.TextUtils;

import com.alnoro.jallator.AppStateController;
import com.alnoro.jallator.Cart;

public class PromoController 
{
	private static final String TAG = "m";
	
	/**
	 * Set by handlePromoTrigger to suppress one source, so applyPromoCodes blanks that code
	 * instead of applying it. A trigger for one source sets its own flag and resets the other two.
	 */
	public boolean deeplinkActive = false;
	public boolean notificationPromoActive = false;
	public boolean overlayActive = false;
	
	// Clean the promo state after the order is completed
	public static void RemovePromoAfterPayment(){
		// Drops the persisted overlay log both in memory and in storage.
		PromoOverlayLogger.getInstance().clearLog();
    	
        boolean isAutoPromotion = false;
        
        // Must be read before cartPromoCode is blanked below, because whether the order used an
        // automatic promotion decides whether the overlay is turned back on.
        String cartPromotionCode = AppStateController.sharedController().cartPromoCode;
        // No promo code on the paid cart means the promotion came automatically
    	if (!(cartPromotionCode != null && cartPromotionCode.length() > 0)) {
            isAutoPromotion = true;
        }
        
        AppStateController.sharedController().clearPaymentPromo();
        AppStateController.sharedController().clearCheckoutPromo();
        
        AppStateController.sharedController().cartPromoCode = "";
        
        // Clean notification promo after order completed
        PromoCodeController.sharedController().clearAfterPayment();
        
        // Overlay promo was used automatically for this order, so keep showing the overlay
        boolean blnUseOverlayPromoEnabled = isAutoPromotion && PromoOverlayState.getInstance().isActiveForApply() && Cart.getInstance().hasOverlayPromo() && 
        		!PromoOverlayState.getInstance().hasAppliedCurrentPromoOverlay() && !PromoOverlayState.getInstance().hasAppliedPromoOverlayOnCurrentLaunch(); 
            
        if (blnUseOverlayPromoEnabled) {
            PromoOverlayState.getInstance().setActiveForDisplay(true);
            PromoOverlayState.getInstance().setActiveForApply(true);
        }

        // Runs whatever the auto-promotion check found, so a paused display or apply is turned
        // back on after every completed order.
        if (PromoOverlayState.getInstance().isDisplayPaused() || PromoOverlayState.getInstance().isApplyPaused()) {
            PromoOverlayState.getInstance().setActiveForDisplay(true);
            PromoOverlayState.getInstance().setActiveForApply(true);
        }

        // Clears the cart's vouchers, with 0 as the second value.
        Cart.getInstance().setVouchers(null, 0L);
	}
	
	public void applyPromoCodes()
	{
		// Read once, before any block changes the cart, so all three blocks see the same value.
		boolean promoInCart = !TextUtils.isEmpty(Cart.getInstance().getPromoCode());
		{
			// Apply deep link promo code if there is not any promo in current cart 
			if (!deeplinkActive && !promoInCart && AppStateController.sharedController().hasDeeplinkPromo())
			{
				Cart.getInstance().setDeeplinkPromoCode( AppStateController.sharedController().getDeeplinkPromoCode() );
			}
			else
			{
				// Otherwise clean deep link promo code
				Cart.getInstance().setDeeplinkPromoCode("");
			}
		}
		
		{
			// Apply notification promo code if there is not any promo in current cart and no promo code on the paid cart
			AppStateController.sharedController().cartPromoCode = Cart.getInstance().getPaidPromoCode();
			// cartPromoCode was just refreshed from the paid cart, and the overlay block reads it
			// again.
			boolean promoOnCartPay = !TextUtils.isEmpty(AppStateController.sharedController().cartPromoCode);
			
			if ( !notificationPromoActive && !promoInCart && !promoOnCartPay && PromoCodeController.sharedController().hasPromoCode() )
			{
				Cart.getInstance().setNotificationPromoCode( PromoCodeController.sharedController().getPromoCode() );
				// Recording the applied code makes anyAutoPromotion true below, so a notification
				// promo applied here keeps the overlay code blank in the same call.
				PromoCodeController.sharedController().appliedPromoCode = PromoCodeController.sharedController().getPromoCode();
			}
			else
			{
				// Otherwise clean notification promo code
				Cart.getInstance().setNotificationPromoCode("");
			}
		}
		
		{
			// Apply overlay promo code if there is not any other promo, free shipping upsell or reached spend threshold
			boolean anyAutoPromotion = PromoCodeController.sharedController().appliedPromoCode != null && PromoCodeController.sharedController().appliedPromoCode.length() > 0;			
			boolean promoOnCartPay = !TextUtils.isEmpty(AppStateController.sharedController().cartPromoCode);
			
			boolean shippingFreeUpsell = AppStateController.sharedController().hasFreeShippingUpsell();
            boolean reachSpendThreshold = AppStateController.sharedController().hasReachedSpendThreshold();
            boolean isFromDrawer = false;
            // The overlay code is withheld whenever UpsellManager has a drawer module that
            // DeeplinkChecker reports as coming from the drawer.
            if (com.alnoro.jallator.workflow.pages.upsell.UpsellManager.getInstance().getDrawerModule() != null) {
                isFromDrawer = com.zalrolix.screens.mydeals.upsell.DeeplinkChecker.isFromDrawer(com.alnoro.jallator.workflow.pages.upsell.UpsellManager.getInstance().getDrawerModule());
            }
			if (isFromDrawer) {

                Cart.getInstance().setOverlayPromoCode("");

            } else if ( !overlayActive && !promoInCart && !promoOnCartPay && !anyAutoPromotion &&
                    PromoOverlayState.getInstance().isActiveForApply() &&
                    !PromoOverlayState.getInstance().hasAppliedCurrentPromoOverlay() &&
                    !PromoOverlayState.getInstance().hasAppliedPromoOverlayOnCurrentLaunch() &&
                    !shippingFreeUpsell &&
                    !reachSpendThreshold )
			{
                // The only path that sets an overlay code: every condition above must hold,
                // including the overlay being active for apply and not yet applied, either for
                // this promo or on this launch.
                Cart.getInstance().setOverlayPromoCode( PromoOverlayState.getInstance().getPromoCode() );
			}
			else
			{
                Cart.getInstance().setOverlayPromoCode("");
			}
		}
	}

	public void clearCartPromo(){
		Cart.getInstance().setCartPromoCode("");
	}
	
	/**
	 * Returns 0 when handled, 2 for status 5 with an unknown source, and 1 for any other status
	 * with an unknown source. Status 5 clears the source's stored promo, and status 44 only flags
	 * the cart for recheck, whatever the code. Any other status blanks that source's cart code and
	 * sets only its flag. Example: (7, "overlay") sets overlayActive true and the other two false,
	 * then returns 0. Codes match ignoring case, and promoCode must be non-null unless the status
	 * is 44.
	 */
	public int handlePromoTrigger(int promoStatus, String promoCode)
	{
		if (5 == promoStatus)
		{
			if (promoCode.equalsIgnoreCase("deeplink"))
			{
				AppStateController.sharedController().clearDeeplinkPromo();
				AppStateController.sharedController().clearCheckoutPromo();
				return 0;
			}
			else if (promoCode.equalsIgnoreCase("notification_promocode"))
			{
				PromoCodeController.sharedController().clearPromoCode();
				PromoCodeController.sharedController().clearAppliedPromoCode();
				return 0;
			}
			else if (promoCode.equalsIgnoreCase("overlay"))
			{
				PromoOverlayState.getInstance().clearPromo();
				return 0;
			}
			
			return 2;
		}
		else if (44 == promoStatus)
		{
			Cart.getInstance().setNeedsRecheck(true);
			return 0;
		}
		else if (promoCode.equalsIgnoreCase("deeplink"))
		{
			Cart.getInstance().setDeeplinkPromoCode("");
			deeplinkActive = true;
			overlayActive = false;
			notificationPromoActive = false;
			return 0;
		}
		else if (promoCode.equalsIgnoreCase("notification_promocode"))
		{
			Cart.getInstance().setNotificationPromoCode("");
			deeplinkActive = false;
			overlayActive = false;
			notificationPromoActive = true;
			return 0;
		}
		else if (promoCode.equalsIgnoreCase("overlay"))
		{
			Cart.getInstance().setOverlayPromoCode("");
			deeplinkActive = false;
			overlayActive = true;
			notificationPromoActive = false;
			return 0;
		}
		
		return 1;
	}
}
