/*
 * Drives the app's side of the MyDeals upsell screens. Each entry point (drawer, normal,
 * after-cart, before-checkout, post-PCU, holiday-card deeplink) resets the imported UpsellManager
 * and copies the app Cart into MyDealsUpsellHelper through buildUpsellItems. It then registers a
 * MyDealsStatusListener and asks the helper to open its screen, and that listener's callbacks
 * decide the next step: submitUpsellOrder, handleAddressStep, gotoFPUpsell, proceedToPayment or
 * navigateAfterUpsell. State is shared through process-wide singletons (Cart, MDCart, both
 * UpsellManager classes, MyDealsUpsellHelper, MyDealsRepository) plus the dealsShown flag. The
 * remaining methods merge deal cart JSON into an outgoing order object, answer which deal stage is
 * active, and keep drawer badge flags in PreferenceStore.
 */
package com.alnoro.jallator.workflow.pages.upsell.mydeals;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.jallator.shippingaddress.entity.ShippingAddress;
import com.alnoro.jallator.AppConfig;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.PurpleRainApp;
import com.alnoro.jallator.info.Price;
import com.alnoro.jallator.info.UserSession;
import com.alnoro.jallator.tools.AnalyticsTracker;
import com.alnoro.jallator.tools.HomeNavigator;
import com.alnoro.jallator.tools.UpsellRouter;
import com.alnoro.jallator.utilities.networking.NetworkController;
import com.alnoro.jallator.workflow.pages.account.SigninActivity;
import com.alnoro.jallator.workflow.pages.holidaycard.finallize.FPHolidayCardConfirmActivity;
import com.alnoro.jallator.workflow.pages.holidaycard.finallize.FPHolidayCardShoppingCartActivity;
import com.alnoro.jallator.workflow.pages.orderconfirm.OrderConfirmActivity;
import com.alnoro.jallator.workflow.pages.payment.PaymentActivity;
import com.alnoro.jallator.workflow.pages.shoppingcart.CartSummary;
import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartActivity;
import com.alnoro.jallator.workflow.pages.uploading.FBYUploadingProgressActivity;
import com.alnoro.jallator.workflow.pages.upsell.FPFullScreenImageActivity;
import com.alnoro.jallator.workflow.pages.upsell.FPUpsellActivity;
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager;
import com.alnoro.jallator.workflow.pages.upsell.UpsellStage;
import com.alnoro.jallator.workflow.pages.upsell.ink_stamp.finallize.FPSelfInkOrderConfirmActivity;
import com.alnoro.jallator.workflow.pages.upsell.ink_stamp.finallize.FPSelfInkShoppingCartActivity;
import com.alnoro.wrenda.commonlibrary.base.BaseActivity;
import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;
import com.alnoro.wrenda.commonlibrary.tools.AnalyticsTools;
import com.zalrolix.MyDealsCallbacks;
import com.zalrolix.MyDealsCallbacks.MyDealsAction;
import com.zalrolix.MyDealsCallbacks.MyDealsEntryPoint;
import com.zalrolix.MyDealsCallbacks.MyDealsStatusListener;
import com.zalrolix.MyDealsUpsellHelper;
import com.zalrolix.MyDealsUpsellHelper.CartItemParams;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fpnl.R;
import com.zalrolix.mydeaslib.MyDealsProduct;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.repository.MyDealsRepository;
import com.zalrolix.screens.mydeals.upsell.DeeplinkChecker;
import com.zalrolix.screens.mydeals.upsell.OrderType;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellSource;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.MDSelfInkStampActivity;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.model.InkStampItemManager;
import com.zalrolix.screens.mydeals.upsell.mc.DeeplinkHolder;
import com.zalrolix.screens.mydeals.upsell.mc.McActivityModel;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItemManager;
import com.zalrolix.screens.mydeals.upsell.product.popsocket.model.PopsocketItemManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.JSONArray;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class UpsellFlowManager {

    private static final String TAG = "a";
    /**
     * Created on the first getInstance call. The null check and assignment hold no lock, so only
     * calls from a single thread are sure to get one shared instance.
     */
    private static UpsellFlowManager instance = null;
    /**
     * Starts true. The after-cart and before-checkout listeners set it true on back or checkout
     * and false on no-thanks, except when showBeforeCheckoutDeals keeps it true for a series
     * upsell in the post-PCU-before-checkout stage. Read through getDealsShown.
     */
    private boolean dealsShown = true;

    /**
     * Private, so getInstance is the only way to obtain the object.
     */
    private UpsellFlowManager() {
    }

    public static UpsellFlowManager getInstance() {
        if (instance == null) {
            instance = new UpsellFlowManager();
        }
        return instance;
    }

    /**
     * Opens MyDeals from the navigation drawer. When MyDealsUpsellHelper already has account/SKU
     * data and upsell items, it starts the deals flow directly; otherwise it shows the helper's
     * loading screen, which gets the callback and cart data instead.
     */
    public final void openDrawerDeals(final Activity activity, MyDealsStatusListener callback) {
        if (UserSession.hasLogin()) {
            // the deals MyDeals' last load kept (MyDeals took on the session at the start or the sign-in)
            MyDealsUpsellHelper.getInstance().updateUpsellData(MyDealsRepository.getInstance().loadMyDealsFromDrawerInfo());
            ShippingAddress address = UserSession.getAddressBook().getDefaultAddress();
            if (address != null) {
                // The default address goes to the zalrolix UpsellManager, not to the imported
                // UpsellManager used elsewhere in this class.
                com.zalrolix.screens.mydeals.upsell.UpsellManager.getInstance().setShippingAddress(address);
            }
        }
        // Both branches below depend on these two settings, so they are made before the branch:
        // the source is marked as the drawer and the helper's upsell reference is cleared.
        UpsellManager.getInstance().setSource(DeeplinkChecker.DEALS_FROM_DRAWER);
        MyDealsUpsellHelper.getInstance().setUpsellReference(null);
        // In the direct branch the listener is registered before startUpsellFlow, so callbacks
        // raised by the new screen reach it. The cart data is handed over only after the start
        // call.
        if (MyDealsUpsellHelper.getInstance().isAccountAndSkuReady() && MyDealsUpsellHelper.getInstance().hasUpsellItems()) {
            MyDealsCallbacks.setMyDealsStatusListener(callback);
            MyDealsUpsellHelper.getInstance().startUpsellFlow(activity);
            MyDealsUpsellHelper.getInstance().setCartItems(Cart.getInstance().getCartData());
        } else {
            // Here the listener and cart data are passed to the loading screen rather than
            // registered on this side.
            MyDealsUpsellHelper.getInstance().launchMyDealsLoading(activity,
                    callback, Cart.getInstance().getCartData());
        }
    }

    /**
     * Fixed call order: source, then reset, then the reference is read from the manager after
     * reset. The helper therefore carries the reference as reset leaves it, followed by the cart,
     * the listener and finally the start call.
     */
    public final void openNormalDeals(final Activity activity, MyDealsStatusListener callback) {
        UpsellManager.getInstance().setSource(DeeplinkChecker.NORMAL_DEALS);
        UpsellManager.getInstance().reset();
        // The reference is read after reset on purpose, so any value from a previous flow is not
        // carried over.
        MyDealsUpsellHelper.getInstance().setUpsellReference(UpsellManager.getInstance().getUpsellReference());
        MyDealsUpsellHelper.getInstance().populateCart(buildUpsellItems());
        MyDealsUpsellHelper.getInstance().setCartItems(Cart.getInstance().getCartData());
        // The listener must be in place before startPostUpsellFlow opens the screen, or its
        // callbacks would go to an older listener.
        MyDealsCallbacks.setMyDealsStatusListener(callback);
        MyDealsUpsellHelper.getInstance().startPostUpsellFlow(activity);
    }

    /**
     * Records the stage and opens the normal deals with a listener. Back submits the order with
     * the entry point. No-thanks submits with a null entry, so the PCA shortcut in
     * submitUpsellOrder never applies. Checkout stores the chosen upsell and runs the address
     * step.
     */
    public final void showUpsellDeals(final Activity activity, final UpsellStage stage) {
        UpsellManager.getInstance().setStage(stage);
        getInstance().openNormalDeals(activity, new MyDealsStatusListener() {
            @Override
            public void onBack(MyDealsEntryPoint entryPoint, MyDealsAction actionOnBack) {
                getInstance().submitUpsellOrder(activity, entryPoint);
            }

            @Override
            public void onNoThanks(FragmentActivity activity) {
                // The activity used here is the FragmentActivity parameter of onNoThanks, which
                // hides the outer activity of showUpsellDeals.
                getInstance().submitUpsellOrder(activity, null);
            }

            @Override
            public void onCheckOut(boolean isMCFreeOrder) {
                UpsellManager.getInstance().setCurrentUpsell(MyDealsUpsellHelper.getInstance().getUpsellProductType(), MyDealsUpsellHelper.getInstance().getCurrentUpsell());
                handleAddressStep(activity, isMCFreeOrder);
            }

            @Override
            public void onGoFPUpsell(ProductType productType, MyDealsProduct pcuSkuName, boolean fromMyDeals, UpsellSource stage) {
                getInstance().gotoFPUpsell(activity, productType, pcuSkuName, fromMyDeals, stage);
            }
        });
    }

    /**
     * Runs after the cart screen. Unlike openNormalDeals it sets no source and no upsell reference
     * before populating the helper, and it starts the flow with startUpsellFlowDirect.
     */
    public final void showAfterCartDeals(final Activity activity, final CartSummary cartSummary) {
        UpsellManager.getInstance().reset();
        MyDealsUpsellHelper.getInstance().populateCart(buildUpsellItems());
        MyDealsUpsellHelper.getInstance().setCartItems(Cart.getInstance().getCartData());
        MyDealsCallbacks.setMyDealsStatusListener(new MyDealsStatusListener() {
            @Override
            public void onBack(MyDealsEntryPoint entryPoint, MyDealsAction actionOnBack) {
                // Backing out counts as the deals having been shown and clears the helper's
                // MyDeals state without leaving the current screen.
                dealsShown = true;
                MyDealsUpsellHelper.getInstance().resetMyDealsState();
            }

            @Override
            public void onNoThanks(FragmentActivity mActivity) {
                dealsShown = false;
                // Deals shown at the address step have no summary yet: the order goes on as after
                // other deals.
                if (getInstance().isAfterCartDealsStage() && cartSummary != null) {
                    // Order and charge totals are set to the summary total before payment, so Cart
                    // holds the amount the payment step will use.
                    Cart.getInstance().setOrderTotal(cartSummary.total);
                    Cart.getInstance().setChargeTotal(cartSummary.total);
                    // mActivity (the deals screen) only hosts a progress dialog in
                    // proceedToPayment. The outer activity is the one that starts the next screen
                    // and is checked for ShoppingCartActivity.
                    getInstance().proceedToPayment(mActivity, activity, cartSummary);
                } else {
                    getInstance().navigateAfterUpsell(activity);
                }
            }

            @Override
            public void onCheckOut(boolean isMCFreeOrder) {
                dealsShown = true;
                getInstance().navigateAfterUpsell(activity);
            }

            @Override
            public void onGoFPUpsell(ProductType productType, MyDealsProduct pcuSkuName, boolean fromMyDeals, UpsellSource stage) {
                getInstance().gotoFPUpsell(activity, productType, pcuSkuName, fromMyDeals, stage);
            }
        });
        // Started only after the listener above is registered.
        MyDealsUpsellHelper.getInstance().startUpsellFlowDirect(activity);
    }

    /**
     * Same setup as openNormalDeals, but showUpsellWelcome first stores the welcome title and
     * subtitle, and the flow is started with the order JSON through startUpsellWithData.
     */
    private void launchUpsellFlow(Activity activity, JSONObject jsonParam, MyDealsStatusListener callback) {
        showUpsellWelcome();
        UpsellManager.getInstance().reset();
        MyDealsUpsellHelper.getInstance().setUpsellReference(UpsellManager.getInstance().getUpsellReference());
        MyDealsUpsellHelper.getInstance().populateCart(buildUpsellItems());
        MyDealsUpsellHelper.getInstance().setCartItems(Cart.getInstance().getCartData());
        MyDealsCallbacks.setMyDealsStatusListener(callback);
        MyDealsUpsellHelper.getInstance().startUpsellWithData(activity, jsonParam);
    }

    /**
     * Stage is set first. A gift-box order skips the MyDeals list: it opens FPUpsellActivity
     * directly and registers no listener. Any other order goes through launchUpsellFlow with the
     * listener below.
     */
    public final void handlePostPcuUpsell(final Activity activity, JSONObject jsonParam, final UpsellStage stage) {
        UpsellManager.getInstance().setStage(stage);
        if (MyDealsUpsellHelper.getInstance().isGiftBoxFromJson(jsonParam)) {
            MyDealsUpsellHelper.getInstance().addUpsellFromJson(jsonParam);
            MyDealsUpsellHelper.getInstance().startUpsellSession(DeeplinkChecker.NORMAL_POST_PCU);
            MyDealsUpsellHelper.getInstance().populateCart(buildUpsellItems());
            MyDealsUpsellHelper.getInstance().setCartItems(Cart.getInstance().getCartData());
            String method = Cart.getInstance().getShippingMethod();
            Intent intent = new Intent(activity, FPUpsellActivity.class);
            // The order JSON travels as text under "orderInfo", together with the cart's shipping
            // method and the helper's current upsell product type.
            intent.putExtra("orderInfo", jsonParam.toString());
            intent.putExtra("ShippingMethod", method);
            intent.putExtra("INTENT_PARAM_PRODUCT", MyDealsUpsellHelper.getInstance().getUpsellProductType());
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
        } else {
            launchUpsellFlow(activity, jsonParam, new MyDealsStatusListener() {
                @Override
                public void onBack(MyDealsEntryPoint entryPoint, MyDealsAction actionOnBack) {
                    // When the helper still has upsell items, backing out reopens the normal deals
                    // for the same stage instead of finishing the order.
                    if (MyDealsUpsellHelper.getInstance().hasUpsellItems()) {
                        getInstance().showUpsellDeals(activity, stage);
                    } else if (entryPoint == MyDealsEntryPoint.PCA && actionOnBack == MyDealsAction.GET_APP) {
                        getInstance().onPurchaseComplete(activity);
                    } else {
                        getInstance().submitUpsellOrder(activity, entryPoint);
                    }
                }

                @Override
                public void onNoThanks(FragmentActivity activity) {
                    getInstance().submitUpsellOrder(activity, null);
                }

                @Override
                public void onCheckOut(boolean isMCFreeOrder) {
                    UpsellManager.getInstance().setCurrentUpsell(MyDealsUpsellHelper.getInstance().getUpsellProductType(), MyDealsUpsellHelper.getInstance().getCurrentUpsell());
                    // The final argument is false here, while handleAddressStep passes true for
                    // the same call.
                    UserSession.getAddressBook().openAddressSelection(activity, Cart.getInstance().getShippingAddress(), false);
                }

                @Override
                public void onGoFPUpsell(ProductType productType, MyDealsProduct pcuSkuName, boolean fromMyDeals, UpsellSource stage) {
                    getInstance().gotoFPUpsell(activity, productType, pcuSkuName, fromMyDeals, stage);
                }

            });
        }
    }

    /**
     * Builds the welcome title and subtitle from the first stored order's summary. When that
     * summary has no description, the subtitle falls back to a shipping-days text.
     */
    private void showUpsellWelcome() {
        String title = AppConfig.getString(R.string.DLG_TITLE_UPSELL_ORDER_COMPLETE);
        CartSummary itemSummary = null;
        try {
            LinkedList<Cart.OrderRecord> items = Cart.getInstance().getOrders();
            // Only the first order record is used. Any exception while reading orders leaves the
            // summary null, and the shipping-days text is used instead.
            if (items != null && items.size() > 0) {
                Cart.OrderRecord item = items.get(0);
                itemSummary = item.getSummary();
            }
        } catch (Exception e) {
            //no summary
        }
        String subtitle;
        // The summary's title replaces the default title only when the description is also
        // present. A summary with a title but no description falls to the shipping-days branch.
        if (itemSummary != null && !TextUtils.isEmpty(itemSummary.description)) {
            subtitle = itemSummary.description;
            if (!TextUtils.isEmpty(itemSummary.title)) {
                title = itemSummary.title;
            }
        } else {
            String currentShippingMethod = Cart.getInstance().getShippingMethod();
            // The minimum and maximum shipping days are the two format arguments. Expedited days
            // are used only when the method equals Cart.EXPEDITED_SHIPPING ignoring case; a null
            // or any other method uses standard days.
            if (currentShippingMethod == null) {
                subtitle = String.format(AppConfig.getString(R.string.TXT_UPSELL_WELCOME), Price
                        .getShippingDay(Price.ShippingDayKey.FBYShippingDayStdMin),
                        Price.getShippingDay(Price.ShippingDayKey.FBYShippingDayStdMax));
            } else if (currentShippingMethod.compareToIgnoreCase(Cart.EXPEDITED_SHIPPING) == 0) {
                subtitle = String.format(AppConfig.getString(R.string.TXT_UPSELL_WELCOME), Price
                        .getShippingDay(Price.ShippingDayKey.FBYShippingDayExpMin),
                        Price.getShippingDay(Price.ShippingDayKey.FBYShippingDayExpMax));
            } else {
                subtitle = String.format(AppConfig.getString(R.string.TXT_UPSELL_WELCOME), Price
                        .getShippingDay(Price.ShippingDayKey.FBYShippingDayStdMin),
                        Price.getShippingDay(Price.ShippingDayKey.FBYShippingDayStdMax));
            }
        }
        // The computed title and subtitle are passed to the helper as its session ids.
        MyDealsUpsellHelper.getInstance().setSessionIds(title, subtitle);
    }

    /**
     * Does nothing without an active upsell session. Otherwise it repeats the reset/reference/cart
     * setup and opens the MyDeals list, registering no listener of its own.
     */
    public final void showDealsIfAvailable(Activity activity) {
        if (!MyDealsUpsellHelper.getInstance().isUpsellSessionActive()) {
            return;
        }
        UpsellManager.getInstance().reset();
        MyDealsUpsellHelper.getInstance().setUpsellReference(UpsellManager.getInstance().getUpsellReference());
        MyDealsUpsellHelper.getInstance().populateCart(buildUpsellItems());
        MyDealsUpsellHelper.getInstance().setCartItems(Cart.getInstance().getCartData());
        MyDealsUpsellHelper.getInstance().openMyDealsList(activity);
    }

    /**
     * Three outcomes: a signed-in user with a total below 0.001 goes to the free-order path, a
     * signed-in user with a larger total opens PaymentActivity, and anyone not signed in goes to
     * sign-in. summary must be non-null when signed in, since its total is read at once.
     */
    public final void proceedToPayment(Activity activity, Activity packActivity, CartSummary summary) {
        if (UserSession.hasLogin()) {
            Intent intent;
            // The float threshold decides what counts as free: a total of 0.0004 goes to the free
            // path, while 0.01 opens payment.
            if (summary.total < 0.001f) {
                // The free order is submitted only when packActivity is a ShoppingCartActivity.
                // For any other activity this branch starts nothing.
                if (packActivity instanceof ShoppingCartActivity) {
                    ProgressDialog progress = new ProgressDialog(activity);
                    progress.setTitle(R.string.TXT_PAYPAL_SUBMITTING);
                    progress.setMessage(AppConfig.getString(R.string.TXT_GETTING_HISTORY_MSG));
                    progress.setCancelable(false);
                    progress.show();
                    ((ShoppingCartActivity) packActivity).submitFreeOrder();
                }
            } else {
                // The summary travels as the "OrderSummary" extra, which PaymentActivity reads.
                intent = new Intent(packActivity, PaymentActivity.class);
                intent.putExtra("OrderSummary", summary);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                packActivity.startActivity(intent);
                packActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
            }
        } else {
            // SelectPage 1 and the stripped class name tell SigninActivity where to continue after
            // sign-in.
            Bundle bundle = new Bundle();
            bundle.putInt("SelectPage", 1);
            // The forward page is the class name with the package prefix stripped. For example,
            // com.alnoro.jallator.workflow.pages.payment.PaymentActivity becomes
            // workflow.pages.payment.PaymentActivity.
            String nextPage = PaymentActivity.class.getName().replace("com" +
                    ".alnoro.jallator.", "");
            Intent intent = new Intent(packActivity, SigninActivity.class);
            intent.putExtra("jumpParam", bundle);
            intent.putExtra("ForwardPage",
                    nextPage);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            packActivity.startActivity(intent);
            packActivity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
        }
    }

    /**
     * Same cart setup as showAfterCartDeals, but no-thanks always continues through
     * navigateAfterUpsell. The flow starts with startPostUpsellBeforeCheckout.
     */
    public final void showBeforeCheckoutDeals(final Activity activity) {
        UpsellManager.getInstance().reset();
        MyDealsUpsellHelper.getInstance().populateCart(buildUpsellItems());
        MyDealsUpsellHelper.getInstance().setCartItems(Cart.getInstance().getCartData());
        MyDealsCallbacks.setMyDealsStatusListener(new MyDealsStatusListener() {
            @Override
            public void onBack(MyDealsEntryPoint entryPoint, MyDealsAction actionOnBack) {
                dealsShown = true;
                MyDealsUpsellHelper.getInstance().resetMyDealsState();
            }

            @Override
            public void onNoThanks(FragmentActivity fragmentActivity) {
                // In the post-PCU-before-checkout stage, declining a series upsell still counts as
                // shown. Declining anything else clears the flag.
                if (getInstance().isPostPcuBeforeCheckout() && MyDealsUpsellHelper.getInstance().isCurrentUpsellSeries()) {
                    dealsShown = true;
                } else {
                    dealsShown = false;
                }
                getInstance().navigateAfterUpsell(activity);
            }

            @Override
            public void onCheckOut(boolean isMCFreeOrder) {
                dealsShown = true;
                getInstance().navigateAfterUpsell(activity);
            }

            @Override
            public void onGoFPUpsell(ProductType productType, MyDealsProduct pcuSkuName, boolean fromMyDeals, UpsellSource stage) {
                getInstance().gotoFPUpsell(activity, productType, pcuSkuName, fromMyDeals, stage);
            }
        });
        MyDealsUpsellHelper.getInstance().startPostUpsellBeforeCheckout(activity);
    }

    /**
     * Identical to showDealsIfAvailable except that it opens the upsell template instead of the
     * MyDeals list.
     */
    public final void showPostUpsellDeals(Activity activity) {
        if (!MyDealsUpsellHelper.getInstance().isUpsellSessionActive()) {
            return;
        }
        UpsellManager.getInstance().reset();
        MyDealsUpsellHelper.getInstance().setUpsellReference(UpsellManager.getInstance().getUpsellReference());
        MyDealsUpsellHelper.getInstance().populateCart(buildUpsellItems());
        MyDealsUpsellHelper.getInstance().setCartItems(Cart.getInstance().getCartData());
        MyDealsUpsellHelper.getInstance().openUpsellTemplate(activity);
    }

    /**
     * Starts the upsell over on its template, with the app's cart given to it again (after its
     * designs had to be reloaded).
     */
    public final void restart(Activity activity) {
        // Inherits the session check, so a restart with no active upsell session does nothing.
        showPostUpsellDeals(activity);
    }

    /**
     * A signed-in user gets the address book. Otherwise sign-in opens with page 1 selected and
     * forwards to the holiday-card cart, whose stripped name is
     * workflow.pages.holidaycard.finallize.FPHolidayCardShoppingCartActivity.
     */
    public final void goToAddressBook(Activity activity) {
        if (UserSession.hasLogin()) {
            UserSession.getAddressBook().openAddressBook(activity);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("SelectPage", 1);
            String nextPage = FPHolidayCardShoppingCartActivity.class.getName().replace("com" +
                    ".alnoro.jallator.", "");
            Intent intent = new Intent(activity, SigninActivity.class);
            intent.putExtra("jumpParam", bundle);
            intent.putExtra("ForwardPage",
                    nextPage);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_left, R.anim.no_animation);
        }
    }

    /**
     * Static entry for the product screens. Holiday cards and stamps each get their own screen,
     * and any other product type starts nothing. The listeners call it through getInstance(),
     * which has no effect on a static method.
     */
    public static void gotoFPUpsell(final Activity activity, ProductType productType, MyDealsProduct pcuSkuName, boolean fromMyDeals, UpsellSource stage) {
        if (productType == ProductType.HOLIDAY_CARD) {
            if (UserSession.hasLogin()) {
                if (UserSession.getAddressBook().getDefaultAddress() != null) {
                    com.zalrolix.screens.mydeals.upsell.UpsellManager.getInstance().setShippingAddress(UserSession.getAddressBook().getDefaultAddress());
                }
            }
            MDCardCacheManager.getInstance().setHolidaySource(pcuSkuName);
            // A holiday card whose PCU screen was already shown opens the card editor with screen
            // 0 disabled. Otherwise the full-screen image page opens at screen 0 first.
            if (com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager.getInstance().hasPCUShown()) {
                Intent intent = new Intent(activity, MDHolidayCardActivity.class);
                intent.putExtra("INTENT_PARAM_FROM", stage);
                intent.putExtra("INTENT_PARAM_HAS_SCREEN_0", false);
                intent.putExtra("INTENT_PARAM_FROM_MYDEALS", fromMyDeals);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(activity, FPFullScreenImageActivity.class);
                intent.putExtra("INTENT_PARAM_FROM", stage);
                intent.putExtra("INTENT_PARAM_SRCEEN", 0);
                intent.putExtra("INTENT_PARAM_FROM_MYDEALS", fromMyDeals);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                activity.startActivity(intent);
            }
        } else if (productType == ProductType.STAMP) {
            // The stamp source is stored on InkStampItemManager before the stamp screen reads it.
            InkStampItemManager.getInstance().setStampSource(pcuSkuName);
            Intent intent = new Intent(activity, MDSelfInkStampActivity.class);
            intent.putExtra("INTENT_PARAM_FROM", stage);
            intent.putExtra("INTENT_PARAM_HAS_SCREEN_0", false);
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", fromMyDeals);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            activity.startActivity(intent);
        }
    }

    /**
     * Copies cart items into CartItemParams for MyDealsUpsellHelper. The app Cart is preferred.
     * When it is null or empty, MDCart items are used. When the MDCart list is empty too, the
     * result is null rather than an empty list.
     */
    public ArrayList<CartItemParams> buildUpsellItems() {
        ArrayList<CartItemParams> items = new ArrayList<CartItemParams>();
        List<Cart.CartItem> list = Cart.getInstance().getItems();
        // For example, two app-cart items give a list of two. An empty app cart with three MDCart
        // items gives three. Both empty gives null.
        if (list != null && !list.isEmpty()) {
            for (Cart.CartItem item : list) {
                MyDealsUpsellHelper.CartItemParams item1 = new MyDealsUpsellHelper.CartItemParams();
                item1.productId = item.getProductId();
                item1.productName = item.getProductName();
                item1.width = item.getWidth();
                item1.height = item.getHeight();
                item1.options = item.getProductSpec().options;
                // Source is converted by enum name to the fplib Source type. Enum.valueOf throws
                // IllegalArgumentException for a name that type lacks.
                item1.source = Source.valueOf(item.getSource().toString());
                item1.face = item.getFace();
                item1.faces = item.getFaces();
                item1.price = item.getPrice();
                item1.discount = item.getDiscount();
                items.add(item1);
            }
        } else {
            // This loop reads myList before the emptiness check below, so MDCart must return a
            // list here.
            List<MDCart.MDCartItem> myList = com.zalrolix.common.MDCart.getInstance().getItems();
            for (MDCart.MDCartItem item : myList) {
                MyDealsUpsellHelper.CartItemParams item1 = new MyDealsUpsellHelper.CartItemParams();
                item1.productId = item.getProductId();
                item1.productName = item.getProductName();
                item1.width = item.getWidth();
                item1.height = item.getHeight();
                item1.options = item.getProductSpec().options;
                item1.source = Source.valueOf(item.getSource().toString());
                item1.face = item.getFace();
                item1.faces = item.getFaces();
                item1.price = item.getPrice();
                item1.discount = item.getDiscount();
                items.add(item1);
            }
            // Turns the empty result into null for the MDCart branch only.
            if (myList == null || myList.isEmpty()) {
                items = null;
            }
        }
        return items;
    }

    /**
     * With no upsell reference (null or empty), it closes out the plain order at once. With a PCA
     * entry and stored orders, it goes straight to order confirmation. Otherwise it only installs
     * a ResultCallback on UpsellManager that shows progress and routes to confirmation when a
     * result comes back; no request is sent from this method.
     */
    public final void submitUpsellOrder(final Activity activity, MyDealsEntryPoint entry) {
        // Pending network requests are cancelled, then a holiday-card or ink-stamp first order is
        // redirected to its own confirmation. Anything else clears the cart, posts the no-thanks
        // event and finishes the activity.
        if (TextUtils.isEmpty(UpsellManager.getInstance().getUpsellReference())) {
            NetworkController.sharedController().cancelAllRequests();
            Cart.OrderRecord item = null;
            LinkedList<Cart.OrderRecord> carts = Cart.getInstance().getOrders();
            if (carts != null && carts.size() > 0) {
                item = carts.get(0);
            }
            if (redirectToConfirm(activity, item)) {
                return;
            }
            Cart.getInstance().clear();
            PurpleRainApp.getLastInstance().postEvent(PurpleRainApp.AppEvent.MyDeals_NoThanks);
            activity.finish();
            return;
        }
        //from PCA,
        if (entry == MyDealsEntryPoint.PCA) {
            // The callback is cleared before leaving for the confirmation screen. The first
            // order's id, summary and the cart's shipping method are passed along.
            List<Cart.OrderRecord> carts = Cart.getInstance().getOrders();
            if (carts != null && carts.size() > 0) {
                UpsellManager.getInstance().setCallback(null);
                Cart.OrderRecord item = carts.get(0);
                OrderConfirmActivity.actionStart(activity, item.getOrderId(), item
                        .getSummary(), Cart.getInstance().getShippingMethod(), null, null, false, 0);
                return;
            }
        }
        // The progress dialog is attached to BaseActivity's last tracked activity when its simple
        // class name differs from the caller's. Otherwise the caller hosts it. Any exception keeps
        // the caller.
        Context context = activity;
        boolean hasCurrent = false;
        try {
            if (BaseActivity.getLastPossibleActivity() != null && !BaseActivity
                    .getLastPossibleActivity().getClass().getSimpleName()
                    .equalsIgnoreCase(activity.getClass().getSimpleName())) {
                hasCurrent = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (hasCurrent) {
            context = BaseActivity.getLastPossibleActivity();
        }
        // A new dialog is never showing, so the title, message and non-cancelable setting are
        // always applied.
        final ProgressDialog progress = new ProgressDialog(context);
        if (!progress.isShowing()) {
            progress.setTitle(R.string.TXT_PAYPAL_SUBMITTING);
            progress.setMessage(AppConfig.getString(R.string.TXT_GETTING_HISTORY_MSG));
            progress.setCancelable(false);
        }
        UpsellManager.ResultCallback callback = new UpsellManager.ResultCallback() {
            @Override
            public void onResult(JSONObject resultInfo) {
                try {
                    // getBoolean throws JSONException when "result" is missing or not boolean.
                    // That case skips the order record, but the dialog is still dismissed and
                    // routing still runs.
                    if (resultInfo.getBoolean("result")) {
                        MyDealsUpsellHelper.getInstance().setUpsellActive(true);
                        MyDealsUpsellHelper.getInstance().setMyDealsFlag(false);
                        try {
                            CartSummary summary = new CartSummary();
                            CartSummary.convertPayResponseToOrderInfo(resultInfo, summary);
                            Cart.OrderRecord item = new Cart.OrderRecord();
                            // On success the whole response text is stored as the order id, the
                            // payment type as "cc", and the converted summary. Any failure while
                            // building the record is swallowed.
                            item.setOrderId(resultInfo.toString());
                            item.setPaymentType("cc");
                            item.setSummary(summary);
                            Cart.getInstance().addOrder(item);
                        } catch (Exception e) {
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (progress != null && progress.isShowing()) {
                    progress.dismiss();
                }
                // Routing uses the first stored order. redirectToConfirm already finishes the
                // activity, so the early return avoids a second finish; every other path reaches
                // finish below.
                if (Cart.getInstance().getOrders() != null && Cart.getInstance().getOrders().size() > 0) {
                    final Cart.OrderRecord item = Cart.getInstance().getOrders().get(0);
                    if (redirectToConfirm(activity, item)) {
                        return;
                    }
                    if (item != null) {
                        OrderConfirmActivity.actionStart(activity, item.getOrderId(), item
                                .getSummary());
                    }
                }
                activity.finish();
            }

            @Override
            public void onStart() {
                try {
                    progress.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // UpsellManager holds only this one callback, replacing any earlier one.
        // onPurchaseComplete and the PCA branch set it back to null.
        UpsellManager.getInstance().setCallback(callback);
    }

    /**
     * Holiday card is checked before ink stamp. On a match the confirmation screen opens, the
     * caller finishes and true is returned. A null record or any other kind returns false without
     * side effects.
     */
    private boolean redirectToConfirm(Activity activity, Cart.OrderRecord cartItem) {
        if (cartItem != null && cartItem.isHolidayCard()) {
            FPHolidayCardConfirmActivity.actionStart(activity, cartItem);
            activity.finish();
            return true;
        } else if (cartItem != null && cartItem.isInkStamp()) {
            FPSelfInkOrderConfirmActivity.actionStart(activity, cartItem.getOrderId());
            activity.finish();
            return true;
        }
        return false;
    }

    /**
     * Merges MyDeals data into a json-simple order object. Helper upsell-type keys are copied as
     * strings into its "upsellType" object, which must already exist when the helper has type
     * JSON. Cart fields are added only when the deals cart has a non-empty items array.
     */
    public void addUpsellInfo(org.json.simple.JSONObject upsellJson) throws org.json.simple.parser.ParseException {
        JSONObject upsellTypeJson = MyDealsUpsellHelper.getInstance().getUpsellTypeJson();
        if (upsellTypeJson != null) {
            // Keys already present in upsellType are overwritten by the helper's values.
            org.json.simple.JSONObject typedUpsellJson = (org.json.simple.JSONObject) upsellJson.get("upsellType");
            Iterator<String> keys = upsellTypeJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                typedUpsellJson.put(key, upsellTypeJson.optString(key));
            }
            upsellJson.put("upsellType", typedUpsellJson);
        }
        JSONObject jsonObject = MyDealsUpsellHelper.getInstance().getCartJsonObject();
        // An empty org.json array prints as "[]", so the string test skips empty carts. For
        // example, items [] adds nothing.
        if (jsonObject != null && jsonObject.has("items") && jsonObject.optString("items") != null && !jsonObject.optString("items").equals("[]")) {
            String jsonArrayValue = jsonObject.optJSONArray("items").toString();
            String pcuItemJsonArray = MyDealsUpsellHelper.getInstance().getUpsellCartJsonArray().toString();
            JSONArray itemsArray = null;
            JSONArray pcuItemsArray = null;
            try {
                // Both arrays are printed by org.json and reparsed by json-simple, because the
                // target object only takes json-simple types. If items fail to parse, the pcu
                // parse is skipped and nothing is added. If only the pcu array fails, pcu_order is
                // put as null.
                itemsArray = (JSONArray) new JSONParser().parse(jsonArrayValue);
                pcuItemsArray = (JSONArray) new JSONParser().parse(pcuItemJsonArray);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // cartVersion and cartID come from the helper. source comes from getUpsellSource, and
            // promoOverlayLoggingInfo is always an empty object.
            if (itemsArray != null) {
                upsellJson.put("cartVersion", MyDealsUpsellHelper.getInstance().getCartProductCode());
                upsellJson.put("cartID", MyDealsUpsellHelper.getInstance().getCartIdentifier());
                upsellJson.put("items", itemsArray);
                upsellJson.put("source", getUpsellSource());
                upsellJson.put("pcu_order", pcuItemsArray);
                upsellJson.put("promoOverlayLoggingInfo", new org.json.simple.JSONObject());
            }
        }
    }

    /**
     * Adds the deals cart items to the order's existing "items" array and sets its source.
     * upsellJson must already hold an items array, because addAll is called on it and only
     * ParseException is caught.
     */
    public void appendUpsellItems(org.json.simple.JSONObject upsellJson) {
        JSONObject jsonObject = MyDealsUpsellHelper.getInstance().getCartJsonObject();
        if (jsonObject != null && jsonObject.has("items") && jsonObject.optString("items") != null && !jsonObject.optString("items").equals("[]")) {
            String jsonArrayValue = jsonObject.optJSONArray("items").toString();
            JSONArray itemsArray = (org.json.simple.JSONArray) upsellJson.get("items");
            try {
                JSONArray array = (JSONArray) new JSONParser().parse(jsonArrayValue);
                // A parse failure leaves the existing items unchanged, but the source below is
                // still written.
                itemsArray.addAll(array);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            if (itemsArray != null) {
                upsellJson.put("items", itemsArray);
            }
            upsellJson.put("source", getUpsellSource());
        }
    }

    /**
     * A matching deeplink campaign whose activity model has a non-empty source wins. Otherwise the
     * helper's upsell source name is returned, which may itself be null.
     */
    public String getUpsellSource() {
        String source = null;
        if (DeeplinkHolder.getInstance().isMatched(UpsellManager.getInstance().getSourceInfo(), DeeplinkHolder.getInstance().getCampaign())) {
            McActivityModel model = DeeplinkHolder.getInstance().findActivityModel(null);
            if (model != null) {
                source = model.getSource();
            }
        }
        if (!TextUtils.isEmpty(source)) {
            return source;
        }
        return MyDealsUpsellHelper.getInstance().getUpsellSourceName();
    }

    /**
     * Resets the helper's upsell only while an upsell session is active.
     */
    public void refreshMyDeals() {
        if (!MyDealsUpsellHelper.getInstance().isUpsellSessionActive()) {
            return;
        }
        MyDealsUpsellHelper.getInstance().resetUpsell();
    }

    /**
     * False without an active session. Otherwise true only when the deals cart JSON has a
     * non-empty items array; this differs from MyDealsUpsellHelper.hasUpsellItems used elsewhere.
     */
    public boolean hasUpsellItems() {
        if (!MyDealsUpsellHelper.getInstance().isUpsellSessionActive()) {
            return false;
        }
        JSONObject upsellCartJson = MyDealsUpsellHelper.getInstance().getCartJsonObject();
        return upsellCartJson != null && upsellCartJson.has("items") && upsellCartJson.optJSONArray("items").length() > 0;
    }

    /**
     * Shows the "new" drawer icon until markDrawerMyDealsClicked has stored true, then the plain
     * icon.
     */
    public void updateDrawerIcon(ImageView realImage) {
        if (PreferenceStore.instance().getBoolean("is_drawer_mydeals_clicked", false)) {
            realImage.setImageResource(R.drawable.ic_drawer_mydeals);
        } else {
            realImage.setImageResource(R.drawable.mydeals_drawer_new_icon);
        }
    }

    public void hideFrameIcon(View mainView) {
        PreferenceStore.instance().getBoolean("is_drawer_frame_clicked", false);
        // The icon is set to GONE in every call, whatever the stored frame flag holds.
        mainView.findViewById(R.id.sliding_menu_frame_icon).setVisibility(View.GONE);
    }

    public void markDrawerMyDealsSeen() {
        PreferenceStore.instance().putBoolean("is_first_see_drawer_mydeals", false);
    }

    public void markDrawerFrameSeen() {
        PreferenceStore.instance().putBoolean("is_first_see_drawer_frame", false);
    }

    /**
     * The clicked flag written here is what updateDrawerIcon reads. The two "first see" methods
     * above store false under their own keys.
     */
    public void markDrawerMyDealsClicked() {
        PreferenceStore.instance().putBoolean("is_drawer_mydeals_clicked", true);
    }

    public void markDrawerFrameClicked() {
        PreferenceStore.instance().putBoolean("is_drawer_frame_clicked", true);
    }

    /**
     * Checkout step for a deal. The deal's cart items are merged into Cart, then the order type
     * picks the next screen: the product screen, the address book or the address selection.
     */
    public void handleAddressStep(Activity activity, boolean isMcFlow) {
        // The deal's designs go into the app's cart, where the deal's payment step takes them.
        for (Cart.CartItem item : getCartItems()) {
            // Items are matched by id, so a repeated checkout does not add the same design twice.
            if (Cart.getInstance().getItemById(item.getId()) == null) {
                Cart.getInstance().addItem(item);
            }
        }
        // Order types other than the three listed cases open nothing.
        switch (UpsellManager.getInstance().getOrderType()) {
            case NEW_ORDER:
                // A NEW_ORDER goes straight to the product screen only when the current product's
                // item manager is ready (mask, popsocket, dynamic) or this is an MC flow, and a
                // shipping address is set. For example, a ready MASK with an address opens the
                // product; a MASK not yet ready with an address opens address selection.
                if ((MyDealsUpsellHelper.getInstance().getUpsellProductType() == ProductType
                        .MASK && MaskItemManager
                        .getInstance().isReady()) || (MyDealsUpsellHelper.getInstance().getUpsellProductType() == ProductType.POPSOCKET && PopsocketItemManager
                        .getInstance().isReady()) || (MyDealsUpsellHelper.getInstance()
                        .getUpsellProductType() == ProductType
                        .DYNAMIC && DynamicItemManager
                        .getInstance().isReady()) || isMcFlow) {
                    // The upsell reference is passed as the order id, with fromMyDeals true and
                    // the manager's payment method.
                    if (Cart.getInstance().getShippingAddress() != null) {
                        getInstance().openUpsellProduct(activity, MyDealsUpsellHelper
                                .getInstance().getUpsellProductType(), UpsellManager
                                .getInstance().getUpsellReference(),
                                true, UpsellManager.getInstance().getPaymentMethod());
                        break;
                    } else {
                        getInstance().goToAddressBook(activity);
                        // After the address book opens, series upsells also send the
                        // Frames.Address.View analytics event.
                        if (MyDealsUpsellHelper.isSeriesUpsellType(com.zalrolix.screens.mydeals
                                .upsell.UpsellManager.getInstance().getCurrentItem().getPcuName())) {
                            AnalyticsTools.sendAmplitudeEvent("Frames.Address.View");
                        }
                    }
                } else if (Cart.getInstance().getShippingAddress() == null) {
                    // Not ready and no address: the address book opens, with the same series
                    // analytics event.
                    getInstance().goToAddressBook(activity);
                    if (MyDealsUpsellHelper.isSeriesUpsellType(com.zalrolix.screens.mydeals
                            .upsell.UpsellManager.getInstance().getCurrentItem().getPcuName())) {
                        AnalyticsTools.sendAmplitudeEvent("Frames.Address.View");
                    }
                } else {
                    UserSession.getAddressBook().openAddressSelection(activity, Cart.getInstance().getShippingAddress(), true);
                }
                break;
            // Split-first and normal orders always open address selection with the current cart
            // address.
            case SPLIT_FIRST_ORDER:
            case NORMAL_ORDER:
                UserSession.getAddressBook().openAddressSelection(activity, Cart.getInstance().getShippingAddress(), true);
                break;
        }
    }

    /**
     * Clears the result callback, the session, the cart info and the deeplink campaign/cache. It
     * then logs the cart as closed by purchase, resets MyDeals and goes home. Cart itself is not
     * cleared here, so the tracking call still sees its data.
     */
    public void onPurchaseComplete(Activity activity) {
        UpsellManager.getInstance().setCallback(null);
        UpsellManager.getInstance().clearSession();
        UpsellManager.getInstance().clearCartInfo();
        DeeplinkHolder.getInstance().clearCampaign();
        DeeplinkHolder.getInstance().clearCache();
        // The cart data reported here is whatever Cart holds when the purchase completes.
        AnalyticsTracker.getInstance().trackCartClosed(Cart.getInstance().getCartData(), AnalyticsTracker.ReasonType.REASON_PURCHASED);
        MyDealsUpsellHelper.getInstance().resetMyDealsState();
        HomeNavigator.getInstance().goHome(activity);
    }

    /**
     * Returns null both for a null product type and for no matching MDCart items, so a non-null
     * result always has items.
     */
    private List<MDCart.MDCartItem> getMyDealsItems(ProductType productType) {
        if (!isValidProduct(productType)) return null;
        List<MDCart.MDCartItem> items = MDCart.getInstance().getItemsOfType(productType);
        return (items == null || items.isEmpty()) ? null : items;
    }

    /**
     * Stamps the given source name on every MDCart item of the zalrolix UpsellManager's current
     * product type. Nothing changes when there are none.
     */
    public void applyItemSource(String source) {
        List<MDCart.MDCartItem> list = getMyDealsItems(com.zalrolix
                .screens.mydeals.upsell.UpsellManager.getInstance().getProductType());
        if (list != null && !list.isEmpty()) {
            for (MDCart.MDCartItem item : list) {
                item.setSourceName(source);
            }
        }
    }

    /**
     * Applies the same paper, scent, discard and dark-color options to every MDCart item of the
     * current product type.
     */
    public void applyItemOptions(String paper, boolean hasScent, boolean discard, boolean
            darkColor) {
        List<MDCart.MDCartItem> list = getMyDealsItems(com.zalrolix
                .screens.mydeals.upsell.UpsellManager.getInstance().getProductType());
        if (list != null && !list.isEmpty()) {
            for (MDCart.MDCartItem item : list) {
                item.setOptions(paper, hasScent, discard, darkColor);
            }
        }
    }

    /**
     * Calls clearSelection on each MDCart item of the current product type.
     */
    public void clearItemSelections() {
        List<MDCart.MDCartItem> list = getMyDealsItems(com.zalrolix
                .screens.mydeals.upsell.UpsellManager.getInstance().getProductType());
        if (list != null && !list.isEmpty()) {
            for (MDCart.MDCartItem item : list) {
                item.clearSelection();
            }
        }
    }

    /**
     * Same steps as clearItemSelections: each item of the current type has clearSelection called.
     */
    public void resetItemSelections() {
        List<MDCart.MDCartItem> list = getMyDealsItems(com.zalrolix
                .screens.mydeals.upsell.UpsellManager.getInstance().getProductType());
        if (list != null && !list.isEmpty()) {
            for (MDCart.MDCartItem item : list) {
                item.clearSelection();
            }
        }
    }

    /**
     * Prepares a holiday-card deal from a deeplink. It resets the zalrolix UpsellManager, starts a
     * PCU_FROM_DEEPLINK session, selects the holiday card with the pcu_deeplink source and passes
     * on a signed-in user's default address.
     */
    public void openHolidayCardDeals(final Activity activity, boolean routeNow) {
        com.zalrolix.screens.mydeals.upsell.UpsellManager.getInstance().reset();
        MyDealsUpsellHelper.getInstance().startUpsellSession(DeeplinkChecker
                .PCU_FROM_DEEPLINK);
        com.zalrolix.screens.mydeals.upsell.UpsellManager.getInstance().setUpsellItem
                (ProductType.HOLIDAY_CARD, null);
        com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDCardCacheManager.getInstance()
                .setHolidaySource(MyDealsProduct.pcu_deeplink);
        if (UserSession.hasLogin()) {
            if (UserSession.getAddressBook().getDefaultAddress() != null) {
                com.zalrolix.screens.mydeals.upsell.UpsellManager.getInstance()
                        .setShippingAddress(UserSession.getAddressBook().getDefaultAddress());
            }
        }
        // Only checkout reacts, running the address step with isMcFlow false. Back, no-thanks and
        // product callbacks do nothing in this flow.
        MyDealsCallbacks.setMyDealsStatusListener(new MyDealsStatusListener() {
            @Override
            public void onBack(MyDealsEntryPoint entryPoint, MyDealsAction actionOnBack) {

            }

            @Override
            public void onNoThanks(FragmentActivity activity) {
            }

            @Override
            public void onCheckOut(boolean isMCFreeOrder) {
                UpsellFlowManager.getInstance().handleAddressStep(activity, false);
            }

            @Override
            public void onGoFPUpsell(ProductType productType, MyDealsProduct pcuSkuName, boolean
                    fromMyDeals,
                                     UpsellSource stage) {
            }
        });
        Intent intent = new Intent(activity, MDHolidayCardActivity.class);
        intent.putExtra("INTENT_PARAM_FROM", UpsellSource.LEFT_DRAWER);
        // With routeNow false, all state above is still prepared but no screen opens.
        if (routeNow) {
            activity.startActivity(intent);
        }
    }

    /**
     * True when stored BC info exists, prints non-empty and has a non-empty "list" array, and the
     * repository says deals are not after-cart. For the same stored flag, at most one of this and
     * hasAfterCartDeals holds.
     */
    public boolean hasBeforeCartDeals() {
        return MyDealsRepository.getInstance().loadMyDealsBCInfo() != null
                && !TextUtils.isEmpty(MyDealsRepository.getInstance().loadMyDealsBCInfo().toString())
                && MyDealsRepository.getInstance().loadMyDealsBCInfo().optJSONArray("list") != null && MyDealsRepository.getInstance()
                .loadMyDealsBCInfo().optJSONArray("list").length() > 0
                && MyDealsRepository.getInstance().isAfterCartMyDeals() == false;
    }

    /**
     * Same checks as hasBeforeCartDeals, but it requires the after-cart flag to be true.
     */
    public boolean hasAfterCartDeals() {
        return MyDealsRepository.getInstance().loadMyDealsBCInfo() != null
                && !TextUtils.isEmpty(MyDealsRepository.getInstance().loadMyDealsBCInfo().toString())
                && MyDealsRepository.getInstance().loadMyDealsBCInfo().optJSONArray("list") != null && MyDealsRepository.getInstance()
                .loadMyDealsBCInfo().optJSONArray("list").length() > 0
                && MyDealsRepository.getInstance().isAfterCartMyDeals();
    }

    /**
     * Stage checks pair stored deal info with the helper's current source. For example, after-cart
     * info combined with a DEALS_BEFORE_CHECKOUT source gives false here.
     */
    public boolean isAfterCartDealsStage() {
        return hasAfterCartDeals() && MyDealsUpsellHelper.getInstance().getCurrentSource() ==
                DeeplinkChecker.DEALS_AFTER_CART;
    }

    public boolean isBeforeCheckoutDealsStage() {
        return hasBeforeCartDeals() && MyDealsUpsellHelper.getInstance().getCurrentSource() ==
                DeeplinkChecker.DEALS_BEFORE_CHECKOUT;
    }

    /**
     * Only needs the post-upsell info to exist and print as non-empty text; unlike the BC checks,
     * no list length is tested.
     */
    public boolean hasPostUpsellInfo() {
        return MyDealsRepository.getInstance().loadPostUpsellBCInfo() != null
                && !TextUtils.isEmpty(MyDealsRepository.getInstance().loadPostUpsellBCInfo()
                .toString());
    }

    public boolean isPostPcuBeforeCheckout() {
        return hasPostUpsellInfo() && MyDealsUpsellHelper.getInstance().getCurrentSource() ==
                DeeplinkChecker.POST_PCU_BEFORE_CHECKOUT;
    }

    /**
     * True when any of the three stage checks holds.
     */
    public boolean hasAnyDeals() {
        return getInstance().isPostPcuBeforeCheckout() || getInstance()
                .isBeforeCheckoutDealsStage() || getInstance().isAfterCartDealsStage();
    }

    /**
     * Reflects the last listener outcome described at the field.
     */
    public boolean getDealsShown() {
        return this.dealsShown;
    }

    public String getShippingMethod() {
        return Cart.getInstance().getShippingMethod();
    }

    /**
     * Builds Cart.CartItem objects from the helper's cart JSON entries. A null source list gives
     * an empty list, so the loop in handleAddressStep is safe to run.
     */
    public List<Cart.CartItem> getCartItems() {
        List<Cart.CartItem> list = new ArrayList<Cart
                .CartItem>();
        List<JSONObject> mList = MyDealsUpsellHelper.getInstance().getCartItemJsonList();
        if (mList == null) {
            return list;
        }
        for (int i = 0; i < mList.size(); i++) {
            list.add(new Cart.CartItem(mList.get(i)));
        }
        return list;
    }

    /**
     * A product type is accepted whenever it is non-null.
     */
    private boolean isValidProduct(ProductType productType) {
        return productType != null;
    }

    /**
     * Holiday cards and stamps open their own cart screens and ignore orderId, fromMyDeals and
     * paymentMethod. Any other type opens the routed upsell activity with all four values as
     * extras.
     */
    public final void openUpsellProduct(Activity activity, ProductType productType, String orderId,
                                  boolean fromMyDeals,
                                  PaymentMethod paymentMethod) {
        if (productType == ProductType.HOLIDAY_CARD) {
            Intent intent = new Intent();
            intent.setClass(activity, FPHolidayCardShoppingCartActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
        } else if (productType == ProductType.STAMP) {
            Intent intent = new Intent();
            intent.setClass(activity, FPSelfInkShoppingCartActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
        } else {
            Intent intent = new Intent(activity, UpsellRouter.getTargetUpsellActivity());
            intent.putExtra("INTENT_PARAM_PRODUCT", productType);
            intent.putExtra("INTENT_PARAM_ORDER_ID", orderId);
            intent.putExtra("INTENT_PARAM_FROM_MYDEALS", fromMyDeals);
            intent.putExtra("PayMethod", paymentMethod);
            activity.startActivity(intent);
        }
    }

    /**
     * Without a placed order it opens the upload progress screen. With one it opens the routed
     * upsell screen or the shopping cart, depending on the source key; both use request code 997
     * so the caller's onActivityResult can tell them apart.
     */
    public final void navigateAfterUpsell(Activity activity) {
        boolean isOrdered = Cart.getInstance().hasPlacedOrder();
        Intent intent = new Intent();
        if (!isOrdered) {
            // jumpParam is forwarded to the upload screen only for a NEW_ORDER.
            if (UpsellManager.getInstance().getOrderType() == OrderType.NEW_ORDER) {
                Bundle bundle = activity.getIntent().getBundleExtra("jumpParam");
                if (bundle != null) {
                    intent.putExtra("jumpParam", bundle);
                }
            }
            intent.setClass(activity, FBYUploadingProgressActivity.class);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.fade_in, R.anim.no_animation);
        } else {
            // The source key must be non-null, since a switch on a null String throws
            // NullPointerException.
            switch (UpsellManager.getInstance().getSourceInfo().getKey()) {
                case "drawer":
                case "deeplink":
                    // Drawer and deeplink sources reopen the routed upsell screen. Product, order
                    // id, checkout way and pay method are copied from the caller's jumpParam
                    // bundle when it has one.
                    Bundle bundle = activity.getIntent().getBundleExtra("jumpParam");
                    if (bundle != null) {
                        intent.putExtra("INTENT_PARAM_PRODUCT", bundle
                                .getSerializable("INTENT_PARAM_PRODUCT"));
                        intent.putExtra("INTENT_PARAM_ORDER_ID", bundle
                                .getSerializable("INTENT_PARAM_ORDER_ID"));
                        intent.putExtra("INTENT_PARAM_CHECKOUT_WAY", bundle
                                .getSerializable("INTENT_PARAM_CHECKOUT_WAY"));
                        intent.putExtra("PayMethod", bundle.getSerializable("PayMethod"));
                    }
                    intent.setClass(activity, UpsellRouter.getTargetUpsellActivity());
                    activity.startActivityForResult(intent, 997);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                    break;
                // Any other source returns to the shopping cart, with the shipping method carried
                // as the intent action.
                default:
                    intent.setClass(activity, ShoppingCartActivity.class);
                    intent.setAction(getShippingMethod());
                    activity.startActivityForResult(intent, 997);
                    activity.overridePendingTransition(R.anim.slide_in_right, R.anim.no_animation);
                    break;
            }
        }
    }

}
