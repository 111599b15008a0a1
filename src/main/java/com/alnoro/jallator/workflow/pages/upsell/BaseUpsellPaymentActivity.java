/*
 * Drives payment for upsell checkouts: an abstract activity base reads the product, order id, pay
 * method and checkout way from its launching intent, restores the checkout way after recreation,
 * and sets up a Braintree PaymentFlow whose callbacks (onSuccess, onError, onPaymentToken) lead
 * into CheckoutFactory checkouts. The entry points proceedToCheckout and checkoutCart choose
 * between several paths: uploading unfinished cart items, opening the next upsell screen, going to
 * shipping address or sign-in, or paying with a saved card, optionally through 3-D Secure. The
 * shared state is the inherited checkoutWay plus pendingCheckoutWay, which payWithCreditCard sets
 * before a token flow so that onSuccess knows which checkout to start. awaitingPaymentRetry is
 * raised when verification proceeds and decides whether onError retries. Server answers return
 * through onExecuteResult, onPaymentResult and the UpsellRequest listener.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AlertDialog;

import com.braintreepayments.api.BraintreeClient;
import com.braintreepayments.api.PaymentMethodNonce;
import com.alnoro.jallator.AppConfig;
import com.alnoro.jallator.AppSessionController;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.Cart.CartItem;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.config.TrackerHelper;
import com.alnoro.jallator.info.Price;
import com.alnoro.jallator.info.UserSession;
import com.alnoro.jallator.tools.AnalyticsLogger;
import com.alnoro.jallator.tools.UpsellRouter;
import com.alnoro.jallator.utilities.networking.AnalyticsTracker;
import com.alnoro.jallator.utilities.networking.CartNetworkController;
import com.alnoro.jallator.utilities.networking.PromoController;
import com.alnoro.jallator.utilities.networking.UpsellRequest;
import com.alnoro.jallator.workflow.pages.account.SigninActivity;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.jallator.workflow.pages.payment.BasePaymentActivity;
import com.alnoro.jallator.workflow.pages.payment.PaymentActivity;
import com.alnoro.jallator.workflow.pages.payment.checkout.CheckoutFactory;
import com.alnoro.jallator.workflow.pages.payment.checkout.CheckoutFactory.CheckoutType;
import com.alnoro.jallator.workflow.pages.upsell.mydeals.UpsellFlowManager;
import com.alnoro.jallator.workflow.pages.uploading.FBYUploadingProgressActivity;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.alnoro.wrenda.commonlibrary.view.Toaster;
import com.zalrolix.MyDealsUpsellHelper;
import com.zalrolix.common.MDCart;
import com.zalrolix.fpnl.R;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.pay.braintree.BraintreeDeviceData;
import com.zalrolix.pay.braintree.ClientCallback;
import com.zalrolix.pay.braintree.PaymentFlow;
import com.zalrolix.pay.braintree.PaymentListener;
import com.zalrolix.pay.threedsecure.ThreeDSecureInput;
import com.zalrolix.pay.threedsecure.VerificationContinuation;
import com.zalrolix.screens.mydeals.upsell.DeeplinkChecker;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPcuManager;
import com.zalrolix.screens.mydeals.upsell.product.McBlanket.McBlanketManager;
import com.zalrolix.screens.mydeals.upsell.product.McDreamy.McDreamyManager;
import com.zalrolix.screens.mydeals.upsell.product.McRibDeluxe.McRibDeluxeManager;
import com.zalrolix.screens.mydeals.upsell.product.journal.mc.JournalManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.mc.MaskManager;
import com.zalrolix.screens.mydeals.upsell.product.mug.MugProductManager;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.mc.PopsocketManager;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Timer;

import org.json.JSONObject;

/**
 * Abstract base for upsell payment screens. It implements UpsellManager.UpsellListener for order
 * and payment results from the upsell backend, and PaymentListener for Braintree nonce outcomes.
 * Fields such as checkoutWay, product, orderId, payMethod, orderSummary, orderInfo, fromMyDeals
 * and proceededAsNewOrder are inherited rather than declared here.
 */
public abstract class BaseUpsellPaymentActivity extends BasePaymentActivity
        implements UpsellManager.UpsellListener, PaymentListener {
    /**
     * Checkout type to run once the Braintree flow delivers a nonce. payWithCreditCard sets it,
     * and payWithToken copies it into checkoutWay. onSuccess reads it: UPDATE_CART and UPSELL
     * start a checkout, while null or any other value only hides progress.
     */
    protected CheckoutType pendingCheckoutWay;

    /**
     * Created on the first startUpsellRequest call and reused afterwards, so its listener is
     * attached only once and later calls just fetch again.
     */
    private UpsellRequest upsellRequest;
    /**
     * PromoController handed to the UpsellRequest through getPromoController. It is created the
     * first time the request asks for it and then kept for the activity's lifetime.
     */
    private PromoController upsellState;
    /**
     * Built in onCreate by initBraintree. onActivityResult and onResume forward to it, and
     * payWithToken starts verification through it.
     */
    private PaymentFlow braintreeHelper;

    /**
     * Holds the bypassAddressDialog value passed to the latest checkoutByOrderType call.
     */
    protected boolean pendingUpsellFlag = false;

    /**
     * Becomes true when the 3-D Secure continuation in payWithToken proceeds. onSuccess and
     * onError clear it, and outside the US onError uses it to decide on a single retry without a
     * nonce.
     */
    protected boolean awaitingPaymentRetry = false;

    /**
     * Set to true by both onSuccess and onError, marking that a Braintree outcome has arrived.
     */
    protected boolean paymentAttempted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default checkout way. A value saved by onSaveInstanceState replaces it further down.
        checkoutWay = CheckoutType.UPSELL_ASK_PRICE;
        // The helper's current product is the fallback used when the intent carries no
        // INTENT_PARAM_PRODUCT extra.
        product = MyDealsUpsellHelper.getInstance().getCurrentProduct();
        Logger.d("test mydeal", " product = " + product);
        // The extras are read inside a try block, so a failing cast such as an extra of the wrong
        // type only prints a stack trace. The defaults set above then stay in place.
        try {
            fromMyDeals = getIntent().getBooleanExtra("INTENT_PARAM_FROM_MYDEALS", false);
            Serializable productExtra = getIntent().getSerializableExtra("INTENT_PARAM_PRODUCT");
            if (productExtra != null) {
                product = (ProductType) productExtra;
            }
            // orderId is null when the extra is absent. That null is then passed on to every
            // checkout and intent built below.
            orderId = getIntent().getStringExtra("INTENT_PARAM_ORDER_ID");
            // payMethod is only overwritten when the extra exists; otherwise the inherited value
            // is kept.
            if (getIntent().hasExtra("PayMethod")) {
                payMethod = (PaymentMethod) getIntent().getSerializableExtra("PayMethod");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // After recreation, restores the checkout way stored under the same key by
        // onSaveInstanceState. A flow interrupted mid-way then resumes with, for example,
        // UPDATE_CART instead of falling back to UPSELL_ASK_PRICE.
        if (savedInstanceState != null) {
            Logger.d("UpsellActivity", "onCreate--->savedInstanceState != null");
            if (savedInstanceState.containsKey("INTENT_PARAM_CHECKOUT_WAY")) {
                checkoutWay = (CheckoutType) savedInstanceState.getSerializable("INTENT_PARAM_CHECKOUT_WAY");
            }
        }
        // Runs after the extras are read, so braintreeHelper exists before the later lifecycle
        // calls onResume and onActivityResult use it.
        initBraintree();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is also handed to the PaymentFlow after the base class has
        // processed it.
        braintreeHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onSuccess(PaymentMethodNonce paymentMethodNonce) {
        // The retry flag is cleared so that a later error for this flow is not retried.
        awaitingPaymentRetry = false;
        paymentAttempted = true;
        if (pendingCheckoutWay == null) {
            hideProgress();
        } else if (pendingCheckoutWay == CheckoutType.UPDATE_CART) {
            // The nonce's string is passed as the payment method, and the nonce object is passed
            // as well.
            checkoutWithNonce(UpsellManager.getInstance().getUpsellCartId(), paymentMethodNonce.getString(),
                    UpsellManager.getInstance().getUpsellSessionId(), paymentMethodNonce);
        } else if (pendingCheckoutWay == CheckoutType.UPSELL) {
            // cartOnly is true when there is no upsell cart id. For example, an empty or null id
            // makes TextUtils.isEmpty true, so "" is passed as the cart id.
            boolean cartOnly = TextUtils.isEmpty(UpsellManager.getInstance().getUpsellCartId());
            // This path passes ProductType.ALL instead of the activity's product, and always sets
            // the trailing flag to true, matching the other start calls.
            CheckoutFactory.getCheckoutFactory(pendingCheckoutWay)
                    .start(this, cartOnly ? "" : UpsellManager.getInstance().getUpsellCartId(),
                            paymentMethodNonce.getString(), UpsellManager.getInstance().getUpsellSessionId(),
                            UserSession.getRechargeAgreementId(), false, orderId, paymentMethodNonce,
                            UserSession.isPolicyAccepted(), ProductType.ALL, payMethod,
                            isRememberCardChecked(), true);
        } else {
            hideProgress();
        }
    }

    @Override
    public void onError(Exception error) {
        // Progress is hidden and the attempt is recorded before any branch, so the US early return
        // still leaves the UI idle.
        hideProgress();
        paymentAttempted = true;
        // In the US the flag is cleared and nothing else happens, so no nonce-less checkout
        // follows.
        if (AppConfig.isUS()) {
            awaitingPaymentRetry = false;
            return;
        }
        // retry the checkout without a payment nonce
        if (awaitingPaymentRetry) {
            // The flag is cleared before calling checkoutWithNonce, so a second error in the same
            // flow does not retry again. The retry passes empty payment method and session strings
            // and a null nonce.
            awaitingPaymentRetry = false;
            checkoutWithNonce(UpsellManager.getInstance().getUpsellCartId(), "", "", null);
        }
    }

    @Override
    public void onPaymentToken(String token) {
        // Progress shows at once because both branches continue asynchronously.
        showProgress();
        // When UpsellManager asks for a 3-D Secure lookup on the current upsell cart, the token
        // argument is not used; submitCheckout fetches its own nonce. Otherwise the token goes
        // straight into verification.
        if (UpsellManager.getInstance().shouldLookupThreeDSecure(UpsellManager.getInstance().getUpsellCartId())) {
            submitCheckout();
        } else {
            payWithToken(token);
        }
    }

    /**
     * Submits payment.
     */
    public void submitCheckout() {
        // With a 3-D Secure session id, a nonce is requested from the server and verified. Without
        // one, the pendingCheckoutWay checkout starts at once with an empty payment method and no
        // nonce.
        if (!TextUtils.isEmpty(UpsellManager.getInstance().getThreeDSecureSessionId())) {
            showProgress();
            String threeDSSessionId = UpsellManager.getInstance().getThreeDSecureSessionId();
            // The listener runs later; progress stays visible until one of its branches hides it
            // or verification finishes.
            AnalyticsTracker.getsInstance().fetchThreeDSNonce(threeDSSessionId, new AnalyticsTracker.AnalyticsListener() {
                @Override
                public void onSuccess(JSONObject result) {
                    // A null result leads handlePaymentError to show the generic payment-failed
                    // dialog.
                    if (result == null) {
                        handlePaymentError(result);
                    } else {
                        // Missing keys fall back to "" and false, so a response without them is
                        // treated as having no nonce available.
                        String nonce = result.optString("3ds_nonce", "");
                        boolean available = result.optBoolean("3ds_nonce_available", false);
                        if (available) {
                            // The nonce is stored on UpsellManager first, then verified through
                            // payWithToken.
                            UpsellManager.getInstance().setThreeDSecureNonce(nonce);
                            payWithToken(nonce);
                        } else {
                            // With no nonce, the flow falls back to an UPDATE_CART checkout
                            // without one, and the missing nonce is reported through the tracker.
                            hideProgress();
                            updateCartAndCheckout(true);
                            AnalyticsTracker.getsInstance().reportError("3D Secure nonce is not available");
                        }
                    }
                }

                @Override
                public void onFailure(JSONObject error) {
                    // A failed request only hides progress; no dialog is shown.
                    hideProgress();
                }
            });
        } else {
            // This is the branch without a session id. Its checkout type comes from
            // pendingCheckoutWay, and it passes the activity's own product.
            CheckoutFactory.getCheckoutFactory(pendingCheckoutWay)
                    .start(this, UpsellManager.getInstance().getUpsellCartId(), "",
                            UpsellManager.getInstance().getUpsellSessionId(), UserSession.getRechargeAgreementId(), false, orderId,
                            null, UserSession.isPolicyAccepted(), product, payMethod, isRememberCardChecked(), true);
        }
    }

    /**
     * Updates the cart.
     */
    public final void updateCartAndCheckout(boolean bypassAddressDialog) {
        // Sets UPDATE_CART before starting, so the factory runs that type and onSaveInstanceState
        // stores it. The checkout then uses the upsell cart and session with an empty payment
        // method and no nonce.
        checkoutWay = CheckoutType.UPDATE_CART;
        CheckoutFactory.getCheckoutFactory(checkoutWay)
                .start(this, UpsellManager.getInstance().getUpsellCartId(), "",
                        UpsellManager.getInstance().getUpsellSessionId(), UserSession.getRechargeAgreementId(), false, orderId,
                        null, UserSession.isPolicyAccepted(), product, payMethod, isRememberCardChecked(), true);
    }

    /**
     * Checks out with saved card.
     */
    public final void checkoutWithSavedCard(boolean bypassAddressDialog, boolean bypassUpdateCartStep) {
        // When bypassUpdateCartStep is true the current checkoutWay is kept. For example,
        // payWithCreditCard(true) without 3-D Secure reaches here with true and keeps whatever
        // type was already set.
        if (!bypassUpdateCartStep) {
            checkoutWay = CheckoutType.UPDATE_CART;
        }
        // A null from formatCardNumber becomes an empty string in the call below.
        String ccNum = formatCardNumber(UserSession.getCCNumber());
        // A "cc" card checkout that uses the remembered-card setting and policy flag from
        // UserSession, with bypassAddressDialog as the last argument.
        CheckoutFactory.getCheckoutFactory(checkoutWay)
                .startCardCheckout(this, "cc", ccNum == null ? "" : ccNum, "", "",
                        UserSession.getRememberForUser(), false, orderId, false, UserSession.isPolicyAccepted(), product, bypassAddressDialog);
    }

    /**
     * Checkout with the nonce.
     */
    public final void checkoutWithNonce(String cartId, String paymentMethod,
                                   String sessionId, PaymentMethodNonce paymentMethodNonce) {
        // Callers include onSuccess with a real nonce and onError with empty strings and a null
        // nonce. In every case the checkout runs as UPDATE_CART.
        checkoutWay = CheckoutType.UPDATE_CART;
        if (paymentMethodNonce != null) {
            CheckoutFactory.getCheckoutFactory(checkoutWay)
                    .start(this, cartId, paymentMethod, sessionId, UserSession.getRechargeAgreementId(),
                            false, orderId, paymentMethodNonce, UserSession.isPolicyAccepted(),
                            product, payMethod, isRememberCardChecked(), true);
        } else {
            CheckoutFactory.getCheckoutFactory(checkoutWay)
                    .start(this, cartId, paymentMethod, sessionId, UserSession.getRechargeAgreementId(),
                            false, orderId, paymentMethodNonce, UserSession.isPolicyAccepted(),
                            product, payMethod, isRememberCardChecked(), true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Keeps the PaymentFlow in step with the activity lifecycle.
        braintreeHelper.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored so that onCreate can restore the checkout way if the activity is recreated.
        outState.putSerializable("INTENT_PARAM_CHECKOUT_WAY", checkoutWay);
    }

    public final void startPaymentActivity() {
        // The order is marked as new before PaymentActivity opens. The extras carry the summary,
        // product, order id, checkout way and the proceeded-as-new-order flag.
        UpsellManager.getInstance().setAsNewOrder(true);
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra("OrderSummary", orderSummary);
        intent.putExtra("INTENT_PARAM_PRODUCT", product);
        intent.putExtra("INTENT_PARAM_ORDER_ID", orderId);
        intent.putExtra("INTENT_PARAM_CHECKOUT_WAY", checkoutWay);
        intent.putExtra("INTENT_PARAM_HAS_PROCEED_AS_NEW_ORDER", proceededAsNewOrder);
        startActivity(intent);
    }

    public final void startTargetUpsellActivity() {
        // The target screen class comes from UpsellRouter. The extras use the same keys that
        // onCreate reads, so a screen built on this base picks up product, order id, pay method,
        // MyDeals origin and checkout way.
        Intent intent = new Intent(this, UpsellRouter.getTargetUpsellActivity());
        intent.putExtra("INTENT_PARAM_PRODUCT", product);
        intent.putExtra("INTENT_PARAM_ORDER_ID", orderId);
        intent.putExtra("INTENT_PARAM_CHECKOUT_WAY", checkoutWay);
        intent.putExtra("INTENT_PARAM_FROM_MYDEALS", fromMyDeals);
        intent.putExtra("PayMethod", payMethod);
        startActivity(intent);
    }

    /**
     * proceed to checkout step. For different products, we handle different cases.
     */
    public void proceedToCheckout(Timer monitor) {
        // The caller's timer is cancelled first so it cannot fire after navigation; null is
        // accepted.
        if (monitor != null) {
            monitor.cancel();
        }
        // A MyDeals entry hands the whole decision to checkoutCart.
        if (fromMyDeals) {
            checkoutCart();
        } else {
            // Gift boxes skip the cart scan. If proceeded as a new order, the checkout becomes
            // NORMAL and the next upsell screen opens. With a pending order,
            // checkoutByOrderType(true) runs. Otherwise the card is charged: with post-checkout
            // enabled and, for example, two payment methods, payWithCreditCard(false) runs;
            // otherwise credit card runs payWithCreditCard(true), and any other pay method does
            // nothing.
            if (product == ProductType.GIFTBOX) {
                if (proceededAsNewOrder) {
                    checkoutWay = CheckoutType.NORMAL;
                    UpsellManager.getInstance().setAsNewOrder(true);
                    startTargetUpsellActivity();
                } else {
                    if (UpsellManager.getInstance().hasPendingOrder()) {
                        checkoutByOrderType(true);
                    } else {
                        if (MyDealsUpsellHelper.getInstance().isPostCheckoutEnabled() &&
                                MyDealsUpsellHelper.getInstance().getPaymentMethods().size() > 1) {
                            payWithCreditCard(false);
                        } else if (payMethod == PaymentMethod.CREDIT_CARD) {
                            payWithCreditCard(true);
                        }
                    }
                }
                return;
            }

            // The count is the sum of quantities across every size of the product's items (see
            // countCartItems). Zero routes to handleCheckoutWay instead.
            int cartCount = countCartItems();
            if (cartCount > 0) {
                // With post-checkout on, deals are shown for every variation except VARIATION_B,
                // and the cart is not touched.
                if (MyDealsUpsellHelper.getInstance().isPostCheckoutEnabled() &&
                        UpsellManager.getInstance().getVariation() != UpsellManager.Variation.VARIATION_B) {
                    showPostCheckoutDeals();
                    return;
                }

                // Collects the items to check. From TSHIRT through PUZZLE only the first cart item
                // is taken; from MAGNET through PHOTOBUNDLE all items of the type are taken. Any
                // other product, or one with no items, just opens the next upsell screen.
                ArrayList<CartItem> cartItems = new ArrayList<>();
                if (product == ProductType.TSHIRT && Cart.getInstance().getItems(ProductType.TSHIRT).size() > 0) {
                    cartItems.add(Cart.getInstance().getItems(ProductType.TSHIRT).get(0));
                } else if (product == ProductType.PILLOW && Cart.getInstance().getItems(ProductType.PILLOW).size() > 0) {
                    cartItems.add(Cart.getInstance().getItems(ProductType.PILLOW).get(0));
                } else if (product == ProductType.PLATE && Cart.getInstance().getItems(ProductType.PLATE).size() > 0) {
                    cartItems.add(Cart.getInstance().getItems(ProductType.PLATE).get(0));
                } else if (product == ProductType.WALLFRAME && Cart.getInstance().getItems(ProductType.WALLFRAME).size() > 0) {
                    cartItems.add(Cart.getInstance().getItems(ProductType.WALLFRAME).get(0));
                } else if (product == ProductType.POSTER && Cart.getInstance().getItems(ProductType.POSTER).size() > 0) {
                    cartItems.add(Cart.getInstance().getItems(ProductType.POSTER).get(0));
                } else if (product == ProductType.TOTE && Cart.getInstance().getItems(ProductType.TOTE).size() > 0) {
                    cartItems.add(Cart.getInstance().getItems(ProductType.TOTE).get(0));
                } else if (product == ProductType.EASEL && Cart.getInstance().getItems(ProductType.EASEL).size() > 0) {
                    cartItems.add(Cart.getInstance().getItems(ProductType.EASEL).get(0));
                } else if (product == ProductType.CANVAS_SHIP && Cart.getInstance().getItems(ProductType.CANVAS_SHIP).size() > 0) {
                    cartItems.add(Cart.getInstance().getItems(ProductType.CANVAS_SHIP).get(0));
                } else if (product == ProductType.MUG && Cart.getInstance().getItems(ProductType.MUG).size() > 0) {
                    cartItems.add(Cart.getInstance().getItems(ProductType.MUG).get(0));
                } else if (product == ProductType.ACRYLIC && Cart.getInstance().getItems(ProductType.ACRYLIC).size() > 0) {
                    cartItems.add(Cart.getInstance().getItems(ProductType.ACRYLIC).get(0));
                } else if (product == ProductType.ORNAMENT && Cart.getInstance().getItems(ProductType.ORNAMENT).size() > 0) {
                    cartItems.add(Cart.getInstance().getItems(ProductType.ORNAMENT).get(0));
                } else if (product == ProductType.JOURNAL && Cart.getInstance().getItems(ProductType.JOURNAL).size() > 0) {
                    cartItems.add(Cart.getInstance().getItems(ProductType.JOURNAL).get(0));
                } else if (product == ProductType.GROCERY && Cart.getInstance().getItems(ProductType.GROCERY).size() > 0) {
                    cartItems.add(Cart.getInstance().getItems(ProductType.GROCERY).get(0));
                } else if (product == ProductType.PUZZLE && Cart.getInstance().getItems(ProductType.PUZZLE).size() > 0) {
                    cartItems.add(Cart.getInstance().getItems(ProductType.PUZZLE).get(0));
                }  else if (product == ProductType.MAGNET && Cart.getInstance().getItems(ProductType.MAGNET).size() > 0) {
                    cartItems.addAll(Cart.getInstance().getItems(ProductType.MAGNET));
                } else if (product == ProductType.BLANKET && Cart.getInstance().getItems(ProductType.BLANKET).size() > 0) {
                    cartItems.addAll(Cart.getInstance().getItems(ProductType.BLANKET));
                } else if (product == ProductType.MASK && Cart.getInstance().getItems(ProductType.MASK).size() > 0) {
                    cartItems.addAll(Cart.getInstance().getItems(ProductType.MASK));
                } else if (product == ProductType.POPSOCKET && Cart.getInstance().getItems(ProductType.POPSOCKET).size() > 0) {
                    cartItems.addAll(Cart.getInstance().getItems(ProductType.POPSOCKET));
                } else if (product == ProductType.TILE && Cart.getInstance().getItems(ProductType.TILE).size() > 0) {
                    cartItems.addAll(Cart.getInstance().getItems(ProductType.TILE));
                }
                else if (product == ProductType.WOODENHEART && Cart.getInstance().getItems(ProductType.WOODENHEART).size() > 0) {
                    cartItems.addAll(Cart.getInstance().getItems(ProductType.WOODENHEART));
                }else if (product == ProductType.PHOTOBUNDLE && Cart.getInstance().getItems(ProductType.PHOTOBUNDLE).size() > 0) {
                    cartItems.addAll(Cart.getInstance().getItems(ProductType.PHOTOBUNDLE));
                } else {
                    startTargetUpsellActivity();
                    return;
                }

                // hasMugWithoutImage becomes true at the first collected item whose product helper
                // reports it incomplete, whatever its type. If every item is complete, the flow
                // moves on to the next upsell screen.
                boolean hasMugWithoutImage = false;
                for (int i = 0; i < cartItems.size(); i++) {
                    if (!cartItems.get(i).getProductHelper().isComplete(cartItems.get(i))) {
                        hasMugWithoutImage = true;
                        break;
                    }
                }

                if (!hasMugWithoutImage) {
                    startTargetUpsellActivity();
                } else {
                    // prepareUpload runs on every collected item, complete or not, before any of
                    // them is queued.
                    for (CartItem item : cartItems) {
                        item.getProductHelper().prepareUpload();
                    }

                    // The cart and upload queue are emptied and refilled with only the collected
                    // items. The upload screen then handles just these, each with its own upload
                    // task.
                    Cart.getInstance().clearItems();
                    CartNetworkController.sharedController().clearQueue();
                    for (CartItem item : cartItems) {
                        Cart.getInstance().addItem(item);
                        CartNetworkController.sharedController().enqueue(item.getUploadTask());
                    }

                    // Packs the flow state under "jumpParam" for the upload screen. orderInfo is
                    // sent as its string form, or "" when null.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("orderInfo", orderInfo == null ? "" : orderInfo.toString());
                    bundle.putSerializable("OrderSummary", orderSummary);
                    bundle.putSerializable("ShippingMethod", Cart.getInstance().getShippingMethod());
                    bundle.putSerializable("INTENT_PARAM_FROM_MYDEALS", fromMyDeals);
                    bundle.putSerializable("INTENT_PARAM_PRODUCT", product);
                    bundle.putSerializable("INTENT_PARAM_ORDER_ID", orderId);
                    bundle.putSerializable("INTENT_PARAM_CHECKOUT_WAY", checkoutWay);
                    bundle.putSerializable("PayMethod", payMethod);

                    Intent intent = new Intent();
                    intent.putExtra("jumpParam", bundle);
                    intent.setClass(this, FBYUploadingProgressActivity.class);
                    startActivity(intent);
                    overridePendingTransition(
                            R.anim.fade_in, R.anim.no_animation);
                }
            } else {
                // An empty cart for this product skips uploading and goes to the source-based exit
                // in handleCheckoutWay.
                handleCheckoutWay(monitor);
            }
        }
    }

    public void handleCheckoutWay(Timer monitor) {
        // Any timer passed in is cancelled again here, because this method can also be called
        // directly.
        if (monitor != null) {
            monitor.cancel();
        }
        // Branches on the name of the upsell source. Only "deeplink", "drawer" and "normal" do
        // anything; any other name does nothing beyond the timer cancel.
        switch(UpsellManager.getInstance().getSource().getName()) {
            case "deeplink":
                // The deeplink exit uses the helper's current product, not the activity's product
                // field. For a mug, MugProductManager is always reset.
                if (ProductType.MUG == (MyDealsUpsellHelper.getInstance().getCurrentProduct())) {
                    MugProductManager.getInstance().reset();


                    // When the session holds an upsell product tagged for this product, upsell
                    // products are removed and the session is saved. Each product block below
                    // repeats this check with its own tag.
                    if(AppSessionController.sharedController().hasUpsellProduct(UpsellManager.getInstance().getProductTag(ProductType.MUG))) {
                        AppSessionController.sharedController().removeUpsellProducts();
                        AppSessionController.sharedController().saveSession();
                    }
                }

                if(ProductType.MAGNET == (MyDealsUpsellHelper.getInstance().getCurrentProduct())){

                    if(AppSessionController.sharedController().hasUpsellProduct(UpsellManager.getInstance().getProductTag(ProductType.MAGNET))){
                        AppSessionController.sharedController().removeUpsellProducts();
                        AppSessionController.sharedController().saveSession();
                    }
                }

                if (ProductType.BLANKET == (MyDealsUpsellHelper.getInstance().getCurrentProduct())) {
                    // The blanket flow is finished only while its manager is active. Unlike mask,
                    // journal, popsocket and canvas, it opens no home screen.
                    if(McBlanketManager.getInstance().isActive())
                    {
                        McBlanketManager.getInstance().finishFlow();
                    }

                    if(AppSessionController.sharedController().hasUpsellProduct(UpsellManager.getInstance().getProductTag(ProductType.BLANKET))) {
                        AppSessionController.sharedController().removeUpsellProducts();
                        AppSessionController.sharedController().saveSession();
                    }
                }

                if (ProductType.MASK == (MyDealsUpsellHelper.getInstance().getCurrentProduct())) {
                    if(MaskManager.getInstance().isActive())
                    {
                        MaskManager.getInstance().finishFlow();
                        // Reopens StartActivity with FLAG_ACTIVITY_CLEAR_TOP: if it is already in
                        // the task, the screens above it are closed. The photo-selection jump is
                        // turned off.
                        Intent intent = new Intent(this, StartActivity.class);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("INTENT_PARAM_JUMP_TO_SELECT_PHOTO", false);
                        startActivity(intent);
                        overridePendingTransition(
                                R.anim.fade_in, R.anim.no_animation);
                    }

                    if(AppSessionController.sharedController().hasUpsellProduct(UpsellManager.getInstance().getProductTag(ProductType.MASK))) {
                        AppSessionController.sharedController().removeUpsellProducts();
                        AppSessionController.sharedController().saveSession();
                    }
                }

                if (ProductType.JOURNAL == (MyDealsUpsellHelper.getInstance().getCurrentProduct())) {
                    if(JournalManager.getInstance().isActive())
                    {
                        JournalManager.getInstance().finishFlow();
                        Intent intent = new Intent(this, StartActivity.class);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("INTENT_PARAM_JUMP_TO_SELECT_PHOTO", false);
                        startActivity(intent);
                        overridePendingTransition(
                                R.anim.fade_in, R.anim.no_animation);
                    }

                    if(AppSessionController.sharedController().hasUpsellProduct(UpsellManager.getInstance().getProductTag(ProductType.JOURNAL))) {
                        AppSessionController.sharedController().removeUpsellProducts();
                        AppSessionController.sharedController().saveSession();
                    }
                }

                if (ProductType.POPSOCKET == (MyDealsUpsellHelper.getInstance().getCurrentProduct())) {
                    if(PopsocketManager.getInstance().isActive())
                    {
                        PopsocketManager.getInstance().finishFlow();
                        Intent intent = new Intent(this, StartActivity.class);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("INTENT_PARAM_JUMP_TO_SELECT_PHOTO", false);
                        startActivity(intent);
                        overridePendingTransition(
                                R.anim.fade_in, R.anim.no_animation);
                    }

                    if(AppSessionController.sharedController().hasUpsellProduct(UpsellManager.getInstance().getProductTag(ProductType.POPSOCKET))) {
                        AppSessionController.sharedController().removeUpsellProducts();
                        AppSessionController.sharedController().saveSession();
                    }
                }

                if (ProductType.PILLOW == (MyDealsUpsellHelper.getInstance().getCurrentProduct())) {
                    // The pillow flow is finished through McDreamyManager when active, without
                    // opening the home screen.
                    if(McDreamyManager.getInstance().isActive())
                    {
                        McDreamyManager.getInstance().finishFlow();
                    }

                    if(AppSessionController.sharedController().hasUpsellProduct(UpsellManager.getInstance().getProductTag(ProductType.PILLOW))) {
                        AppSessionController.sharedController().removeUpsellProducts();
                        AppSessionController.sharedController().saveSession();
                    }
                }

                if (ProductType.CANVAS_SHIP == (MyDealsUpsellHelper.getInstance().getCurrentProduct())) {
                    // Canvas uses McRibDeluxeManager; when it is active, the flow is finished and
                    // the home screen reopened, as for mask.
                    if(McRibDeluxeManager.getInstance().isActive())
                    {
                        McRibDeluxeManager.getInstance().finishFlow();
                        Intent intent = new Intent(this, StartActivity.class);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("INTENT_PARAM_JUMP_TO_SELECT_PHOTO", false);
                        startActivity(intent);
                        overridePendingTransition(
                                R.anim.fade_in, R.anim.no_animation);
                    }

                    if(AppSessionController.sharedController().hasUpsellProduct(UpsellManager.getInstance().getProductTag(ProductType.CANVAS_SHIP))) {
                        AppSessionController.sharedController().removeUpsellProducts();
                        AppSessionController.sharedController().saveSession();
                    }
                }

                // Whichever product was current, the upsell state is cleared and this screen
                // closes at the end of a deeplink exit.
                UpsellManager.getInstance().clearUpsellState();
                finish();
                break;
            case "drawer":
            case "normal":
                // A MyDeals entry just closes. Otherwise, post-checkout deals are shown when
                // enabled and available; if not, the upsell flow restarts. Selections are cleared
                // in both cases.
                if (fromMyDeals) {
                    finish();
                } else {
                    if (MyDealsUpsellHelper.getInstance().isPostCheckoutEnabled() &&
                            UpsellManager.getInstance().hasPostCheckoutDeals()) {
                        showPostCheckoutDeals();
                    } else {
                        UpsellManager.getInstance().startUpsell(this);
                    }
                }
                UpsellManager.getInstance().clearSelections();
                break;
        }
    }

    /**
     * Proceed to change shipping address step.
     */
    public final void proceedToShippingAddress() {
        // A logged-in user goes straight to the address book. Anyone else goes to sign-in, which
        // is told through ForwardPage to continue to the shipping address screen.
        if (UserSession.hasLogin()) {
            UserSession.getAddressBook().show(this);

        } else {
            //jump to authentication
            Intent intent = new Intent(this, SigninActivity.class);
            // Same state bundle as for the upload screen, so the flow can carry on after signing
            // in.
            Bundle bundle = new Bundle();
            bundle.putSerializable("orderInfo", orderInfo == null ? "" : orderInfo.toString());
            bundle.putSerializable("OrderSummary", orderSummary);
            bundle.putSerializable("ShippingMethod", Cart.getInstance().getShippingMethod());
            bundle.putSerializable("INTENT_PARAM_FROM_MYDEALS", fromMyDeals);
            bundle.putSerializable("INTENT_PARAM_PRODUCT", product);
            bundle.putSerializable("INTENT_PARAM_ORDER_ID", orderId);
            bundle.putSerializable("INTENT_PARAM_CHECKOUT_WAY", checkoutWay);
            bundle.putSerializable("PayMethod", payMethod);
            intent.putExtra("jumpParam", bundle);
            try {
                // SelectPage is 0 for deeplink canvas or mug upsells and 1 otherwise. If the check
                // throws, SelectPage stays unset and sign-in still opens.
                if (DeeplinkChecker.isFromDeeplink(UpsellManager.getInstance().getSource()) &&
                        (MyDealsUpsellHelper.getInstance().getCurrentProduct() == ProductType.CANVAS_SHIP ||
                                MyDealsUpsellHelper.getInstance().getCurrentProduct() == ProductType.MUG)) {
                    intent.putExtra("SelectPage", 0);
                } else {
                    intent.putExtra("SelectPage", 1);
                }
            } catch (Exception e) {
                // avoid crash
                e.printStackTrace();
            }
            intent.putExtra("ForwardPage", "ShippingAddressActivity");
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
        }
    }

    protected boolean need3DSecure() {
        // The server-side price flag is checked first. When it is off, the result is false without
        // asking UpsellManager.
        boolean confirm3DonServer = Price.is3DSEnabled();
        if (!confirm3DonServer) return false;
        return UpsellManager.getInstance().isThreeDSecureRequired();
    }

    private void payWithToken(String token) {
        // pendingCheckoutWay is copied into checkoutWay before verification starts, so state saved
        // mid-flow holds it. The result returns through onSuccess or onError.
        checkoutWay = pendingCheckoutWay;
        braintreeHelper.startPaymentUpdate(buildPaymentRequest(token), new VerificationContinuation() {
            @Override
            public void proceed() {
                // Only a continuation that proceeds arms the single retry used by onError.
                awaitingPaymentRetry = true;
            }
        });
    }

    private ThreeDSecureInput buildPaymentRequest(String nonce) {
        ThreeDSecureInput paymentRequest = new ThreeDSecureInput();
        paymentRequest.setNonce(nonce);
        paymentRequest.setEmail(UserSession.getEmail());
        // The amount goes through String.valueOf, so BigDecimal receives the printed decimal text.
        // For a double total of 19.99 that gives exactly 19.99.
        paymentRequest.setAmount(new BigDecimal(String.valueOf(orderSummary.total)));
        return paymentRequest;
    }

    private void initBraintree() {
        // The activity is passed both as context and as the PaymentListener that receives results.
        braintreeHelper = new PaymentFlow(this, this);
        braintreeHelper.requestClient(new ClientCallback() {
            @Override
            public void onResult(BraintreeClient braintreeClient) {
                // Device data is collected once the Braintree client is ready; the call is
                // asynchronous and does not block onCreate.
                BraintreeDeviceData.getDeviceDataCustom(braintreeClient);
            }
        });
    }

    private void handlePaymentError(JSONObject result) {
        // Progress is hidden first. A result with a non-empty "message" is shown as a payment
        // error; a null result, or one without a message, gets the generic failure dialog.
        hideProgress();
        // Show error dialog
        if (result != null) {
            String errMsg = result.optString("message");
            if (!TextUtils.isEmpty(errMsg)) {
                showPaymentError(result);
            } else {
                showPaymentFailedDialog();
            }
        } else {
            // show pre-defined error message
            showPaymentFailedDialog();
        }
    }

    public void showPaymentFailedDialog() {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(BaseUpsellPaymentActivity.this);
            // The dialog cannot be cancelled, and OK only dismisses it. Any exception while
            // building or showing it is reported to analytics instead of propagating.
            dialogBuilder.setTitle(AppConfig.getString(R.string.DLG_TITLE_PAYMENT_FAILED));
            dialogBuilder.setMessage(
                    AppConfig.getString(R.string.DLG_TEXT_NETWORK_ERROR_PAYMENT))
                    .setPositiveButton(R.string.TXT_OK, (di, i) -> dismissDialog(di, i));
            dialogBuilder.setCancelable(false);
            AlertDialog dlg = dialogBuilder.create();
            dlg.show();
        } catch (Exception e) {
            AnalyticsLogger.sendExceptionToGA(e);
        }
    }

    /**
     * Static OK-button handler used by showPaymentFailedDialog.
     */
    private static void dismissDialog(DialogInterface di, int i) {
        di.dismiss();
    }

    /**
     * Get starts upsell request.
     */
    public final void checkoutByOrderType(boolean bypassAddressDialog) {
        // Order type decides the route. Normal and split-first orders restart a saved-card
        // checkout as UPSELL_ASK_PRICE with the address dialog not bypassed. New orders go to
        // startUpsellRequest. Any other type does nothing.
        pendingUpsellFlag = bypassAddressDialog;
        switch (UpsellManager.getInstance().getOrderType()) {
            case NORMAL_ORDER:
            case SPLIT_FIRST_ORDER:
                String ccNum = formatCardNumber(UserSession.getCCNumber());
                checkoutWay = CheckoutType.UPSELL_ASK_PRICE;
                CheckoutFactory.getCheckoutFactory(checkoutWay)
                        .startCardCheckout(this, "cc", ccNum == null ? "" : ccNum, "", "",
                                UserSession.getRememberForUser(), false, orderId, false, UserSession.isPolicyAccepted(), product, false);
                break;
            case NEW_ORDER:
                startUpsellRequest();
                break;
        }
    }

    public void startUpsellRequest() {
        // The checkout type is reset on every call, but the request object below is built only
        // once.
        checkoutWay = CheckoutType.UPSELL_ASK_PRICE;
        if (this.upsellRequest == null) {
            // The request keeps the product that was current at its first creation.
            this.upsellRequest = new UpsellRequest(this.product);
            this.upsellRequest.setCallback(new UpsellRequest.Listener() {
                @Override
                public void onExecuteResult(JSONObject result) {
                    // Order results go to the inherited processOrderResult with a null second
                    // argument.
                    BaseUpsellPaymentActivity.this.processOrderResult(result, null);
                }

                @Override
                public void onPaymentStarted() {
                }

                @Override
                public void onStatusChanged(boolean started) {
                }

                @Override
                public void onUpsellCode(int result) {
                    try {
                        // Code 11 opens the upload progress screen and 12 the payment screen, the
                        // same mapping onPaymentResult uses; other codes are ignored. Exceptions
                        // are reported to analytics rather than thrown.
                        if (11 == result) {
                            BaseUpsellPaymentActivity.this.openUploadProgress();
                        } else if (12 == result) {
                            BaseUpsellPaymentActivity.this.openPaymentScreen();
                        }
                    } catch (Exception e) {
                        AnalyticsLogger.sendExceptionToGA(e);
                    }

                }

                @Override
                public void onUpsellResult(boolean cartAvailable, int errorCode, String detailedMsg, String errMsg, boolean isShipping) {
                    // An error dialog appears only when errMsg is non-empty, while progress is
                    // hidden in every case.
                    if (!TextUtils.isEmpty(errMsg)) {
                        BaseUpsellPaymentActivity.this.showCartErrorDialog(errorCode, detailedMsg, errMsg);
                    }

                    BaseUpsellPaymentActivity.this.hideProgress();
                }

                @Override
                public void onReload(boolean cartAvailable) {
                    // A reload calls startUpsellRequest again. That reuses the same request, shows
                    // progress and fetches anew.
                    BaseUpsellPaymentActivity.this.startUpsellRequest();
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onDismiss() {
                }

                @Override
                public PromoController getPromoController() {
                    // Built on first use and shared by every later fetch of the request.
                    if (BaseUpsellPaymentActivity.this.upsellState == null) {
                        BaseUpsellPaymentActivity.this.upsellState = new PromoController();
                    }

                    return BaseUpsellPaymentActivity.this.upsellState;
                }
            });
        }

        showProgress();
        // Progress is shown before fetching; onUpsellResult hides it.
        this.upsellRequest.fetch(false);
    }

    private void showCartErrorDialog(final int errorCode, String detailedMsg, String errMsg) {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        // The title falls back to the cart-error string when errMsg is empty, although
        // onUpsellResult only calls this with a non-empty errMsg.
        String title = TextUtils.isEmpty(errMsg) ?
                AppConfig.getString(R.string.DLG_TITLE_CART_ERROR) : errMsg;

        dialogBuilder.setTitle(title)
                .setMessage(detailedMsg)
                .setPositiveButton(R.string.TXT_OK, (dialog, which) -> BaseUpsellPaymentActivity.this.handleErrorDialogClick(errorCode, dialog, which))
                .setCancelable(false).create().show();
    }

    private void handleErrorDialogClick(final int errorCode, final DialogInterface dialog, int which) {
        // Code 45 opens the address book and closes this screen. Code 47 dismisses the dialog and,
        // for dynamic upsells only, marks the dynamic manager for refresh, restarts the upsell
        // flow and closes; otherwise the screen stays. Any other code just dismisses.
        if (errorCode == 45) {
            UserSession.getAddressBook().show(this);
            finish();
        } else if (errorCode == 47) {
            try {
                dialog.dismiss();
                if (MyDealsUpsellHelper.getInstance().isDynamicUpsell()) {
                    DynamicPcuManager.getInstance().setRefreshNeeded(true);
                    UpsellFlowManager.getInstance().restart(this);
                    finish();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            dialog.dismiss();
        }
    }

    /**
     * Count cart items.
     *
     * @return the total cart items count
     */
    protected final int countCartItems() {
        // A gift box that has items in MDCart counts as exactly 1, whatever its quantities.
        if (product == ProductType.GIFTBOX && !MDCart.getInstance().getItems(ProductType.GIFTBOX).isEmpty()) {
            return 1;
        }
        List<CartItem> mugs;
        // A null product counts every item in the cart instead of one type.
        if (product == null) {
            mugs = Cart.getInstance().getAllItems();
        } else {
            mugs = Cart.getInstance().getItems(product);
        }

        // Sums the quantity of every size of every item. Example: one item with sizes S and M at
        // quantities 2 and 1, plus another with size L at 1, gives 4.
        int count = 0;
        for (int i = 0; i < mugs.size(); i++) {
            CartItem item = mugs.get(i);
            List<String> sizes = item.getSizes();
            for (int j = 0; j < sizes.size(); j ++) {
                String size = sizes.get(j);
                count += item.getQuantity(size);
            }
        }

        return count;
    }

    /**
     * Checks out the cart, either by uploading the product items or by paying for the order.
     */
    public final void checkoutCart() {
        // An unconfirmed product collects items as proceedToCheckout does, except that WOODENHEART
        // and PHOTOBUNDLE take only the first item here. A confirmed product goes to the payment
        // branch at the end.
        if (!UpsellManager.getInstance().isProductConfirmed(product)) {
            ArrayList<CartItem> cartItems = new ArrayList<>();
            if (product == ProductType.TSHIRT && Cart.getInstance().getItems(ProductType.TSHIRT).size() > 0) {
                cartItems.add(Cart.getInstance().getItems(ProductType.TSHIRT).get(0));
            } else if (product == ProductType.PILLOW && Cart.getInstance().getItems(ProductType.PILLOW).size() > 0) {
                cartItems.add(Cart.getInstance().getItems(ProductType.PILLOW).get(0));
            } else if (product == ProductType.PLATE && Cart.getInstance().getItems(ProductType.PLATE).size() > 0) {
                cartItems.add(Cart.getInstance().getItems(ProductType.PLATE).get(0));
            } else if (product == ProductType.WALLFRAME && Cart.getInstance().getItems(ProductType.WALLFRAME).size() > 0) {
                cartItems.add(Cart.getInstance().getItems(ProductType.WALLFRAME).get(0));
            } else if (product == ProductType.POSTER && Cart.getInstance().getItems(ProductType.POSTER).size() > 0) {
                cartItems.add(Cart.getInstance().getItems(ProductType.POSTER).get(0));
            } else if (product == ProductType.TOTE && Cart.getInstance().getItems(ProductType.TOTE).size() > 0) {
                cartItems.add(Cart.getInstance().getItems(ProductType.TOTE).get(0));
            } else if (product == ProductType.EASEL && Cart.getInstance().getItems(ProductType.EASEL).size() > 0) {
                cartItems.add(Cart.getInstance().getItems(ProductType.EASEL).get(0));
            } else if (product == ProductType.CANVAS_SHIP && Cart.getInstance().getItems(ProductType.CANVAS_SHIP).size() > 0) {
                cartItems.add(Cart.getInstance().getItems(ProductType.CANVAS_SHIP).get(0));
            } else if (product == ProductType.MUG && Cart.getInstance().getItems(ProductType.MUG).size() > 0) {
                cartItems.add(Cart.getInstance().getItems(ProductType.MUG).get(0));
            } else if (product == ProductType.ACRYLIC && Cart.getInstance().getItems(ProductType.ACRYLIC).size() > 0) {
                cartItems.add(Cart.getInstance().getItems(ProductType.ACRYLIC).get(0));
            } else if (product == ProductType.ORNAMENT && Cart.getInstance().getItems(ProductType.ORNAMENT).size() > 0) {
                cartItems.add(Cart.getInstance().getItems(ProductType.ORNAMENT).get(0));
            } else if (product == ProductType.WOODENHEART && Cart.getInstance().getItems(ProductType.WOODENHEART).size() > 0) {
                cartItems.add(Cart.getInstance().getItems(ProductType.WOODENHEART).get(0));
            } else if (product == ProductType.PHOTOBUNDLE && Cart.getInstance().getItems(ProductType.PHOTOBUNDLE).size() > 0) {
                cartItems.add(Cart.getInstance().getItems(ProductType.PHOTOBUNDLE).get(0));
            } else if (product == ProductType.JOURNAL && Cart.getInstance().getItems(ProductType.JOURNAL).size() > 0) {
                cartItems.add(Cart.getInstance().getItems(ProductType.JOURNAL).get(0));
            } else if (product == ProductType.GROCERY && Cart.getInstance().getItems(ProductType.GROCERY).size() > 0) {
                cartItems.add(Cart.getInstance().getItems(ProductType.GROCERY).get(0));
            } else if (product == ProductType.PUZZLE && Cart.getInstance().getItems(ProductType.PUZZLE).size() > 0) {
                cartItems.add(Cart.getInstance().getItems(ProductType.PUZZLE).get(0));
            } else if (product == ProductType.MAGNET && Cart.getInstance().getItems(ProductType.MAGNET).size() > 0) {
                cartItems.addAll(Cart.getInstance().getItems(ProductType.MAGNET));
            } else if (product == ProductType.BLANKET && Cart.getInstance().getItems(ProductType.BLANKET).size() > 0) {
                cartItems.addAll(Cart.getInstance().getItems(ProductType.BLANKET));
            } else if (product == ProductType.MASK && Cart.getInstance().getItems(ProductType.MASK).size() > 0) {
                cartItems.addAll(Cart.getInstance().getItems(ProductType.MASK));
            } else if (product == ProductType.POPSOCKET && Cart.getInstance().getItems(ProductType.POPSOCKET).size() > 0) {
                cartItems.addAll(Cart.getInstance().getItems(ProductType.POPSOCKET));
            } else if (product == ProductType.TILE && Cart.getInstance().getItems(ProductType.TILE).size() > 0) {
                cartItems.addAll(Cart.getInstance().getItems(ProductType.TILE));
            }else {
                // No matching items: the cart is emptied before routing. Normal and split-first
                // orders go to the next upsell screen; new orders go to shipping address; other
                // order types stop here.
                Cart.getInstance().clearItems();
                switch (UpsellManager.getInstance().getOrderType()) {
                    case NORMAL_ORDER:
                    case SPLIT_FIRST_ORDER:
                        startTargetUpsellActivity();
                        break;
                    case NEW_ORDER:
                        proceedToShippingAddress();
                        break;
                }
                return;
            }

            // The completeness scan is the same as in proceedToCheckout: one incomplete item sends
            // every collected item through upload.
            boolean hasMugWithoutImage = false;
            for (int i = 0; i < cartItems.size(); i++) {
                if (!cartItems.get(i).getProductHelper().isComplete(cartItems.get(i))) {
                    hasMugWithoutImage = true;
                    break;
                }
            }

            // With all items complete, routing uses the order type exactly as in the no-items
            // case, but the cart is left untouched.
            if (!hasMugWithoutImage) {
                switch (UpsellManager.getInstance().getOrderType()) {
                    case NORMAL_ORDER:
                    case SPLIT_FIRST_ORDER:
                        startTargetUpsellActivity();
                        break;
                    case NEW_ORDER:
                        proceedToShippingAddress();
                        break;
                }
            } else {
                // Items are prepared and re-queued as a fresh cart before the order type is
                // checked, so a new order also keeps just these items.
                for (CartItem item : cartItems) {
                    item.getProductHelper().prepareUpload();
                }

                Cart.getInstance().clearItems();
                CartNetworkController.sharedController().clearQueue();
                for (CartItem item : cartItems) {
                    Cart.getInstance().addItem(item);
                    CartNetworkController.sharedController().enqueue(item.getUploadTask());
                }

                Bundle bundle = new Bundle();
                bundle.putSerializable("orderInfo", orderInfo == null ? "" : orderInfo.toString());
                bundle.putSerializable("OrderSummary", orderSummary);
                bundle.putSerializable("ShippingMethod", Cart.getInstance().getShippingMethod());
                bundle.putSerializable("INTENT_PARAM_FROM_MYDEALS", fromMyDeals);
                bundle.putSerializable("INTENT_PARAM_PRODUCT", product);
                bundle.putSerializable("INTENT_PARAM_ORDER_ID", orderId);
                bundle.putSerializable("INTENT_PARAM_CHECKOUT_WAY", checkoutWay);
                bundle.putSerializable("PayMethod", payMethod);

                // Only normal and split-first orders open the upload screen; a new order goes to
                // shipping address with the queued items left in the cart.
                switch (UpsellManager.getInstance().getOrderType()) {
                    case NORMAL_ORDER:
                    case SPLIT_FIRST_ORDER:
                        Intent intent = new Intent();
                        intent.putExtra("jumpParam", bundle);
                        intent.setClass(this, FBYUploadingProgressActivity.class);
                        startActivity(intent);
                        overridePendingTransition(
                                R.anim.fade_in, R.anim.no_animation);
                        break;
                    case NEW_ORDER:
                        //jump to change address
                        proceedToShippingAddress();
                        break;
                }
            }
        } else {
            // Confirmed product. If proceeded as a new order, the cart proceeds with post-checkout
            // on, otherwise the upsell restarts. A pending order reruns checkoutByOrderType(true).
            // Without either, the same card rules as for gift boxes apply.
            if (UpsellManager.getInstance().hasPendingOrder() || proceededAsNewOrder) {
                if (proceededAsNewOrder) {
                    if (MyDealsUpsellHelper.getInstance().isPostCheckoutEnabled()) {
                        proceedWithCart(false);
                    } else {
                        UpsellManager.getInstance().startUpsell(this);
                    }
                } else {
                    checkoutByOrderType(true);
                }
            } else {
                if (MyDealsUpsellHelper.getInstance().isPostCheckoutEnabled() &&
                        MyDealsUpsellHelper.getInstance().getPaymentMethods().size() > 1) {
                    payWithCreditCard(false);
                } else if (payMethod == PaymentMethod.CREDIT_CARD) {
                    payWithCreditCard(true);
                }
            }
        }
    }

    /**
     * Checkout with credit card.
     */
    public final void payWithCreditCard(boolean bypassAddressDialog) {
        // The current checkoutWay becomes pendingCheckoutWay so that onSuccess later starts a
        // checkout of that type.
        pendingCheckoutWay = checkoutWay;
        if (!need3DSecure()) {
            // Without 3-D Secure, true goes in as bypassAddressDialog and this method's argument
            // as bypassUpdateCartStep. So payWithCreditCard(false) forces UPDATE_CART, while true
            // keeps the current type.
            checkoutWithSavedCard(true, bypassAddressDialog);
        } else {
            if (isPaymentUrl()) {
                // When payment goes through a URL, a fresh card checkout starts as
                // UPSELL_ASK_PRICE with empty card fields and the remember and policy flags set to
                // false.
                checkoutWay = CheckoutType.UPSELL_ASK_PRICE;
                CheckoutFactory.getCheckoutFactory(checkoutWay)
                        .startCardCheckout(this, "cc", "", "", "",
                                false, false, orderId, false, false, product, false);
            } else {
                // the kept card, once 3-D Secure verified it, pays the updated cart (onSuccess)
                pendingCheckoutWay = CheckoutType.UPDATE_CART;
                // The upsell cart id is passed as the token. onPaymentToken then either runs
                // submitCheckout or sends that id to payWithToken.
                onPaymentToken(UpsellManager.getInstance().getUpsellCartId());
            }
        }
    }

    protected void handleUpsellResult(JSONObject result) {
        // A null result shows a long toast. A true "result" updates the session and customer info,
        // then continues as a new order. A false one shows the payment error. A missing "result"
        // key makes getBoolean throw, which is reported instead of shown.
        try {
            if (result == null) {
                Toaster toaster = Toaster.makeText(this,
                        AppConfig.getString(R.string.DLG_TEXT_NETWORK_ERROR_PAYMENT),
                        1);
                toaster.show();
            } else if (result.getBoolean("result")) {
                UserSession.updateDirectly(result.optJSONObject("customerInfo"));
                applyCustomerInfo(result);
                onProceedAsNewOrder();
            } else if (!result.getBoolean("result")) {
                showPaymentError(result);
            }
        } catch (Exception e) {
            AnalyticsLogger.sendExceptionToGA(e);
        }
    }

    private void handleSeparateOrderResult(JSONObject result) {
        // Same handling as handleUpsellResult, except that success goes to onOrderResult with an
        // empty order id instead of proceeding as a new order.
        try {
            if (result == null) {
                Toaster toaster = Toaster.makeText(this,
                        AppConfig.getString(R.string.DLG_TEXT_NETWORK_ERROR_PAYMENT),
                        1);
                toaster.show();
            } else if (result.getBoolean("result")) {
                UserSession.updateDirectly(result.optJSONObject("customerInfo"));
                applyCustomerInfo(result);
                onOrderResult(result, "");
            } else if (!result.getBoolean("result")) {
                showPaymentError(result);
            }
        } catch (Exception e) {
            AnalyticsLogger.sendExceptionToGA(e);
        }
    }

    //payment error
    @Override
    public final void onPaymentResult(JSONObject result) {
        try {
            // Progress is hidden first, whatever the outcome.
            hideProgress();
            onPaymentFinished();
            // When customerInfo carries the free-count key, the user's free count is updated
            // before any error handling.
            if (result.has("customerInfo")) {
                JSONObject customerInfo = result
                        .getJSONObject("customerInfo");
                if (customerInfo != null && customerInfo.has(UserSession.FREE_COUNT_KEY)) {
                    UserSession.updateFreeCount(customerInfo
                            .getInt(UserSession.FREE_COUNT_KEY));
                }
            }
            // An "error" key sends a tracking event with the server message, the new-order flag
            // and the order id. Codes 11 and 12 then navigate and return, as in the UpsellRequest
            // listener.
            if (result.has("error")) {
                String error_message = result.optString("message");
                String description = "Error message " + error_message + ", isUpsellProceededAsNewOrder:" + proceededAsNewOrder +
                        ", original_orderid" + orderId;
                TrackerHelper.sendEvent(
                        PurpleRainApp.getLastInstance().getApplicationContext(),
                        "UpsellPayment",
                        "failed to pay1",
                        description, 1L);

                // A non-numeric error makes getInt throw; that is reported to analytics and no
                // dialog is shown.
                int errorCode = result.getInt("error");
                if (11 == errorCode) {
                    openUploadProgress();
                    return;
                } else if (12 == errorCode) {
                    openPaymentScreen();
                    return;
                }
            }

            // optInt with a -1 default lets results without an error key reach showPaymentError
            // too. Code 23 is handled as a declined card.
            if (23 == result.optInt("error", -1)) {
                handleCardDeclined(result);
            } else {
                showPaymentError(result);
            }
        } catch (Exception e) {
            AnalyticsLogger.sendExceptionToGA(e);
        }
    }

    @Override
    protected void openUploadProgress() {
        // Holiday cards and stamps use the base class's upload screen.
        if (product == ProductType.HOLIDAY_CARD || product == ProductType.STAMP) {
            super.openUploadProgress();
        } else {
            List<CartItem> allNeedUpload = Cart.getInstance().getItemsToUpload();
            // When as many items are uploaded as need uploading, the method returns with nothing
            // opened. Example: 3 needing upload and 3 uploaded returns; 3 and 2 continues.
            if (allNeedUpload.size() == Cart.getInstance().getUploadedItems().size()) return;

            // Only items that still need uploading are prepared before the shared upload is
            // started.
            for (CartItem item : allNeedUpload) {
                if (item.needsUpload()) {
                    item.getProductHelper().prepareUpload();
                }
            }

            Bundle bundle = new Bundle();
            bundle.putSerializable("INTENT_PARAM_PRODUCT", product);
            bundle.putSerializable("INTENT_PARAM_ORDER_ID", orderId);
            bundle.putSerializable("INTENT_PARAM_CHECKOUT_WAY", checkoutWay);
            bundle.putSerializable("PayMethod", payMethod);

            CartNetworkController.sharedController().startUpload();
            Intent intent = new Intent();
            intent.putExtra("jumpParam", bundle);
            intent.setClass(this, FBYUploadingProgressActivity.class);
            // The upload screen opens with FLAG_ACTIVITY_CLEAR_TOP, and this screen closes, so
            // back navigation does not return here.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            overridePendingTransition(
                    R.anim.fade_in, R.anim.no_animation);
            finish();
        }
    }

    @Override
    public final void openPaymentScreen() {
        // Same navigation as startPaymentActivity except that the order summary is not passed.
        UpsellManager.getInstance().setAsNewOrder(true);
        Intent intent = new Intent(this, PaymentActivity.class);
        intent.putExtra("INTENT_PARAM_PRODUCT", product);
        intent.putExtra("INTENT_PARAM_ORDER_ID", orderId);
        intent.putExtra("INTENT_PARAM_CHECKOUT_WAY", checkoutWay);
        intent.putExtra("INTENT_PARAM_HAS_PROCEED_AS_NEW_ORDER", proceededAsNewOrder);
        startActivity(intent);
    }

    @Override
    public final void onPaymentStarted() {
        showProgress();
    }

    @Override
    public final void onExecuteResult(JSONObject result) {
        Logger.d("UpsellActivity", "afterExecute");

        // A separate_order value of 1 goes to handleUpsellResult, which continues as a new order.
        // A missing key counts as 0 and takes the separate-order path, which hides progress first.
        boolean upsell = result.optInt("separate_order", 0) == 1;
        if (upsell) {
            handleUpsellResult(result);
        } else {
            hideProgress();
            handleSeparateOrderResult(result);
        }
    }

    // separate order result
    @Override
    public void onOrderResult(JSONObject result, String order_id) {
        // Delegates to the inherited handleOrderResult.
        handleOrderResult(result, order_id);
    }

    //proceed as new order
    @Override
    public void onProceedAsNewOrder() {
        // The local copy keeps the previous checkout way before the field is reset to NORMAL. Then
        // the order is marked new, the cart reset and checkout bypass enabled, and the old value
        // is handed to continueAsNewOrder, which subclasses may override.
        CheckoutType checkoutWay = this.checkoutWay;
        this.checkoutWay = CheckoutType.NORMAL;
        this.proceededAsNewOrder = true;
        UpsellManager.getInstance().setAsNewOrder(true);
        Cart.getInstance().resetForNewOrder();
        UpsellManager.getInstance().setBypassCheckout(true);
        continueAsNewOrder(checkoutWay);
    }

    @Override
    public final void resetCheckoutWay() {
        this.checkoutWay = CheckoutType.NORMAL;
    }

    /**
     * Continues the checkout after the order was turned into a new order.
     */
    protected void continueAsNewOrder(CheckoutType checkoutWay) {
        // A confirmed product proceeds with the cart when post-checkout is on, or restarts the
        // upsell flow otherwise. An unconfirmed one returns to the next upsell screen. Either way
        // an AsNewOrder event is tracked and progress hidden.
        if (UpsellManager.getInstance().isProductConfirmed(product)) {
            if (MyDealsUpsellHelper.getInstance().isPostCheckoutEnabled()) {
                proceedWithCart(false);
            } else {
                UpsellManager.getInstance().startUpsell(BaseUpsellPaymentActivity.this);
            }
        } else {
            startTargetUpsellActivity();
        }
        TrackerHelper.sendEvent(PurpleRainApp.getLastInstance().getApplicationContext(),
                "UpsellPayment",
                "AsNewOrder1",
                "As a new order to checkout, _orderId" + orderId, 1L);
        hideProgress();
    }

    /**
     * Non-final, so a subclass can react to a payment-method change; the remaining callbacks below
     * are final no-ops.
     */
    @Override
    public void onPaymentMethodChanged(JSONObject result, PaymentMethod payMethod) { /* no impl */ }

    @Override
    public final void onPaymentSkipped(JSONObject result) { /* no impl */ }

    @Override
    public final void onPaymentCancelled() { /* no impl */ }

    @Override
    public final void onPaymentFinished() { /* no impl */ }

    @Override
    public final void update(Observable observable, Object data) { /* no impl */ }
}
