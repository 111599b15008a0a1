/*
 * Follows a deal across screens: from the home drawer through loading to the stamp offer and
 * address step, from a picked address to the upsell payment step, back after an order, through a
 * designer restart, and on to the post-upsell offers and holiday card links. Two singletons named
 * UpsellManager carry the deal. The unqualified one in this package holds the order reference and
 * payment method, and its source steers navigateAfterUpsell. The fully qualified deals-library one
 * holds the session, the current upsell and the source the later tests read. Both singletons, Cart
 * and a stored preference outlive a test, so the @After method clears them. A picked address is
 * handed to the waiting flow through AddressFlow.onAddressGot, keyed by the waiting activity's
 * class string.
 */
package com.alnoro.jallator.workflow.pages.upsell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alnoro.backend.BackendRule;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.info.UserSession;
import com.alnoro.jallator.workflow.pages.holidaycard.finallize.FPHolidayCardShoppingCartActivity;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.jallator.workflow.pages.shoppingcart.ShoppingCartActivity;
import com.alnoro.jallator.workflow.pages.upsell.mydeals.UpsellFlowManager;
import com.alnoro.wrenda.commonlibrary.model.CountryCode;
import com.jallator.shippingaddress.AddressFlow;
import com.jallator.shippingaddress.ShippingAddressSdk;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.AddressManager;
import com.jallator.shippingaddress.view.AddressScreens;
import com.jallator.shippingaddress.view.ShippingAddressActivity;
import com.zalrolix.MyDealsCallbacks;
import com.zalrolix.common.MDCart;
import com.zalrolix.fpnl.R;
import com.zalrolix.mydeaslib.MyDealsProduct;
import com.zalrolix.pay.PaymentMethod;
import com.zalrolix.screens.MDLoadingActivity;
import com.zalrolix.screens.mydeals.upsell.DeeplinkChecker;
import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellSource;
import com.zalrolix.screens.mydeals.upsell.holidaycard.MDHolidayCardActivity;
import com.zalrolix.screens.mydeals.upsell.holidaycard.model.MDHolidayCardCart;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.MDSelfInkStampActivity;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The upsell flow: deals from the home drawer, the deal's address step, the way back after an order
 * and the restart of a deal's designer.
 */
@RunWith(RobolectricTestRunner.class)
public class UpsellFlowTest {

    /**
     * Backend rule serving the deals load, address saves and price tables these flows request.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Plain activity that plays the deal screen in several tests; its shadow records every screen
     * the flow starts from it.
     */
    private final Activity deal = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void endTheDeal() {
        // The deals-library manager is reset and has its source cleared in two separate calls, so
        // neither the current deal nor its source carries into the next test.
        com.zalrolix.screens.mydeals.upsell.UpsellManager.getInstance().reset();
        com.zalrolix.screens.mydeals.upsell.UpsellManager.getInstance().clearSource();
        // The local manager's order reference, the app cart and the stored post-upsell info are
        // cleared too, so a later test starts with no order and no loaded offers.
        UpsellManager.getInstance().setUpsellReference(null);
        Cart.getInstance().clear();
        com.alnoro.wrenda.commonlibrary.data.PreferenceStore.instance().remove("PostUpsellBCInfo_json");
    }

    /** Ann is signed in (UK addresses) and has a default address kept on the device. */
    static ShippingAddress signedInWithAKeptDefaultAddress() throws Exception {
        // Sets up UK address screens and a signed-in session, then keeps one address marked
        // default on the device through saveLocal. Unlike the drawer test, it neither saves
        // through saveAddress nor waits for the SDK.
        AddressScreens.configure(CountryCode.COUNTRY_UK, false, false, "[]");
        UserSession.updateDirectly(new JSONObject().put("email", "ann@example.com"));
        ShippingAddress home = ShippingAddress.obtain();
        home.isDefault = true;
        AddressManager.getInstance().saveLocal(home);
        return home;
    }

    @Test
    public void aDealPickedFromTheHomeDrawerOpensItsProductsOfferWhoseCheckoutAsksForTheAddress() throws Exception {
        // Home is built first because the deal's later screens (offer and address) are started
        // from it and read back from its shadow.
        StartActivity home = Robolectric.buildActivity(StartActivity.class).setup().get();
        AddressScreens.configure(CountryCode.COUNTRY_UK, false, false, "[]");
        UserSession.updateDirectly(new JSONObject().put("email", "ann@example.com"));
        ShippingAddress office = ShippingAddress.obtain();
        office.address1 = "9 Office Park";
        // The office address is saved through the manager; the test waits until the SDK reports an
        // address for the session's email and then pins its id as the outside selection.
        AddressManager.getInstance().saveAddress(office, null);
        BackendRule.await(() -> ShippingAddressSdk.getInstance().hasAddress("ann@example.com"));
        ShippingAddressSdk.getInstance().setOutsideSelectAddressId(office.id);

        // The drawer click starts the loading screen, and the test waits until loading finishes
        // before picking a deal.
        home.findViewById(R.id.drawer_deals).performClick();
        MDLoadingActivity loading = Robolectric.buildActivity(MDLoadingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        BackendRule.await(loading::isFinishing);
        // The same callback a deal pick invokes; it must start the stamp offer from home, carrying
        // the drawer as its source.
        MyDealsCallbacks.myDealsGoFPUpsell(ProductType.STAMP, MyDealsProduct.pcu_deeplink, true, UpsellSource.LEFT_DRAWER);
        Intent offer = shadowOf(home).getNextStartedActivity();
        assertEquals(MDSelfInkStampActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals(UpsellSource.LEFT_DRAWER, offer.getSerializableExtra("INTENT_PARAM_FROM"));

        MDSelfInkStampActivity stamp = Robolectric.buildActivity(MDSelfInkStampActivity.class, offer).setup().get();
        // priced once the price table is loaded
        BackendRule.await(() -> ((android.widget.TextView) stamp.findViewById(R.id.offer_price)).length() > 0);
        // Checkout is clicked only after a price shows. It must open the address screen with the
        // pinned office id as "addressId".
        stamp.findViewById(R.id.offer_checkout).performClick();
        Intent address = shadowOf(home).getNextStartedActivity();
        assertEquals(ShippingAddressActivity.class.getName(), address.getComponent().getClassName());
        assertEquals(office.id, address.getStringExtra("addressId"));
    }

    @Test
    public void theAddressPickedInADealGoesOnToTheDealsPaymentStepForTheOrder() throws Exception {
        AddressScreens.configure(CountryCode.COUNTRY_UK, false, false, "[]");
        UserSession.updateDirectly(new JSONObject().put("email", "ann@example.com"));
        // A mug item becomes the deals-library current upsell of a fresh session. The local
        // manager holds reference FP5 and card payment; all three must reappear as extras of the
        // payment intent.
        ProductFactory.UpsellItem mug = new ProductFactory.UpsellItem();
        mug.setPcuName("mug_11oz");
        mug.setProductType(ProductType.MUG);
        com.zalrolix.screens.mydeals.upsell.UpsellManager.getInstance().prepareSession();
        com.zalrolix.screens.mydeals.upsell.UpsellManager.getInstance().setCurrentUpsell(mug);
        UpsellManager.getInstance().setUpsellReference("FP5");
        UpsellManager.getInstance().setPaymentMethod(PaymentMethod.CREDIT_CARD);
        ShippingAddress home = ShippingAddress.obtain();
        home.id = "a1";

        // selectShippingAddress registers the deal screen as waiting. onAddressGot, keyed by that
        // screen's class string, puts the address into the app Cart and starts the upsell payment
        // step from it.
        UserSession.getAddressBook().selectShippingAddress(deal);
        AddressFlow.onAddressGot(deal.getClass().toString(), home);

        assertEquals("a1", Cart.getInstance().getShippingAddress().id);
        Intent payment = shadowOf(deal).getNextStartedActivity();
        assertEquals(UpsellPaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals(ProductType.MUG, payment.getSerializableExtra("INTENT_PARAM_PRODUCT"));
        assertEquals("FP5", payment.getStringExtra("INTENT_PARAM_ORDER_ID"));
        assertEquals(PaymentMethod.CREDIT_CARD, payment.getSerializableExtra("PayMethod"));
    }

    @Test
    public void afterAnOrderADrawerDealReturnsToItsPaymentStepAndAnyOtherToTheCart() {
        // An order record in the cart sets up the after-order case that navigateAfterUpsell
        // handles.
        Cart.getInstance().addOrder(new Cart.OrderRecord());
        // The "jumpParam" bundle in the designer's intent holds the product and order id, which
        // navigateAfterUpsell copies into the payment intent.
        Bundle jump = new Bundle();
        jump.putSerializable("INTENT_PARAM_PRODUCT", ProductType.MUG);
        jump.putSerializable("INTENT_PARAM_ORDER_ID", "FP5");
        Activity designer = Robolectric.buildActivity(Activity.class, new Intent().putExtra("jumpParam", jump)).setup().get();

        // Drawer deals return to the upsell payment step, started for a result with request code
        // 997.
        UpsellManager.getInstance().setSource(DeeplinkChecker.DEALS_FROM_DRAWER);
        UpsellFlowManager.getInstance().navigateAfterUpsell(designer);
        ShadowActivity.IntentForResult back = shadowOf(designer).getNextStartedActivityForResult();
        assertEquals(UpsellPaymentActivity.class.getName(), back.intent.getComponent().getClassName());
        assertEquals(997, back.requestCode);
        assertEquals(ProductType.MUG, back.intent.getSerializableExtra("INTENT_PARAM_PRODUCT"));
        assertEquals("FP5", back.intent.getStringExtra("INTENT_PARAM_ORDER_ID"));

        // The same designer with a normal deals source goes to the shopping cart instead, also
        // started for a result; each getNextStartedActivityForResult pops the next recorded start.
        UpsellManager.getInstance().setSource(DeeplinkChecker.NORMAL_DEALS);
        UpsellFlowManager.getInstance().navigateAfterUpsell(designer);
        assertEquals(ShoppingCartActivity.class.getName(),
                shadowOf(designer).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void aRestartReopensTheDesignerWithTheAppsCartOnlyWhileADealRuns() throws Exception {
        com.zalrolix.screens.mydeals.upsell.UpsellManager.getInstance().clearState(); // no deal runs (an earlier test's may)
        Cart.getInstance().clear();
        // One app cart item, prints_4x6 with two 4x6 prints, the restart is expected to copy into
        // the deals cart.
        Cart.getInstance().addItem(new JSONObject().put("id", "p1").put("product_id", "prints_4x6")
                .put("sizes", new JSONObject().put("4x6", 2)));

        // With no deal session running, restart starts nothing.
        UpsellFlowManager.getInstance().restart(deal);
        assertNull(shadowOf(deal).getNextStartedActivity());

        // Once a session runs, restart opens the template designer as a DYNAMIC product and copies
        // the app cart's item into MDCart.
        com.zalrolix.screens.mydeals.upsell.UpsellManager.getInstance().prepareSession();
        UpsellFlowManager.getInstance().restart(deal);
        Intent designer = shadowOf(deal).getNextStartedActivity();
        assertEquals(MDUpsellTemplateActivity.class.getName(), designer.getComponent().getClassName());
        assertEquals(ProductType.DYNAMIC, designer.getSerializableExtra("INTENT_PARAM_PRODUCT"));
        assertEquals("prints_4x6", MDCart.getInstance().getItems().get(0).getProductId());
    }

    @Test
    public void aDealsAddressOpensTheOfferBeforeCheckoutThatTheDealsLoadBrought() throws Exception {
        ShippingAddress home = signedInWithAKeptDefaultAddress();
        // Loads the deals list from the service and waits until UpsellFlowManager reports
        // post-upsell info from that load.
        com.zalrolix.repository.MyDealsRepository.getInstance().getMyDealsListFromService();
        BackendRule.await(UpsellFlowManager.getInstance()::hasPostUpsellInfo);

        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The address step started here, then answered with the default address, must set the Cart
        // address, open the deals list and switch the deals source to POST_PCU_BEFORE_CHECKOUT.
        UpsellFlowManager.getInstance().handleAddressStep(start, false);
        AddressFlow.onAddressGot(start.getClass().toString(), home);

        assertEquals(home.id, Cart.getInstance().getShippingAddress().id);
        assertEquals(com.zalrolix.screens.mydeals.list.MyDealsListActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        assertEquals(DeeplinkChecker.POST_PCU_BEFORE_CHECKOUT, com.zalrolix.screens.mydeals.upsell.UpsellManager.getInstance().getSource());
    }

    @Test
    public void withOnlyDealsBeforeTheCartStoredADealsAddressOpensThemAndNoThanksGoesOnToTheUpload() throws Exception {
        // Stored deals info with is_after_cart false and one product in its list is what this
        // test's address step reads.
        com.alnoro.wrenda.commonlibrary.data.PreferenceStore.instance().putString("MyDealsBCInfo_json",
                new JSONObject().put("is_after_cart", false).put("list", new org.json.JSONArray().put("mug_11oz")).toString());
        ShippingAddress home = signedInWithAKeptDefaultAddress();

        // The address step on the plain deal screen opens the deals list with source
        // DEALS_AFTER_CART.
        UpsellFlowManager.getInstance().handleAddressStep(deal, false);
        AddressFlow.onAddressGot(deal.getClass().toString(), home);

        assertEquals(home.id, Cart.getInstance().getShippingAddress().id);
        assertEquals(com.zalrolix.screens.mydeals.list.MyDealsListActivity.class.getName(),
                shadowOf(deal).getNextStartedActivity().getComponent().getClassName());
        assertEquals(DeeplinkChecker.DEALS_AFTER_CART, com.zalrolix.screens.mydeals.upsell.UpsellManager.getInstance().getSource());
        // No thanks with a null activity still starts the upload progress screen for a result from
        // the deal screen.
        MyDealsCallbacks.myDealsNoThanks(null);
        assertEquals(com.alnoro.jallator.workflow.pages.uploading.FBYUploadingProgressActivity.class.getName(),
                shadowOf(deal).getNextStartedActivityForResult().intent.getComponent().getClassName());
        // The @After method does not remove this key, so the test removes it itself.
        com.alnoro.wrenda.commonlibrary.data.PreferenceStore.instance().remove("MyDealsBCInfo_json");
    }

    @Test
    public void aHolidayCardLinkOpensTheCardOfferWhoseCheckoutTakesTheAddressToTheCardCart() throws Exception {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ShippingAddress home = signedInWithAKeptDefaultAddress();

        // The holiday card link opens the card offer from start and sets the deals source to
        // PCU_FROM_DEEPLINK.
        UpsellFlowManager.getInstance().openHolidayCardDeals(start, true);
        Intent offer = shadowOf(start).getNextStartedActivity();
        assertEquals(MDHolidayCardActivity.class.getName(), offer.getComponent().getClassName());
        assertEquals(DeeplinkChecker.PCU_FROM_DEEPLINK, com.zalrolix.screens.mydeals.upsell.UpsellManager.getInstance().getSource());

        // Checkout on the card offer starts the address screen from start, because start is the
        // activity that opened the offer.
        Robolectric.buildActivity(MDHolidayCardActivity.class, offer).setup().get().findViewById(R.id.offer_checkout).performClick();
        assertEquals(ShippingAddressActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        // The delivered address goes into the holiday card cart (not the app Cart), and the card
        // shopping cart opens next.
        AddressFlow.onAddressGot(start.getClass().toString(), home);
        assertEquals(home.id, MDHolidayCardCart.getInstance().getAddressObj(ShippingAddress.class).id);
        assertEquals(FPHolidayCardShoppingCartActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }
}
