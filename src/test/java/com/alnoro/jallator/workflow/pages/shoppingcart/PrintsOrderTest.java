package com.alnoro.jallator.workflow.pages.shoppingcart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.alnoro.backend.BackendRule;
import com.alnoro.jallator.Cart;
import com.alnoro.jallator.facedata.FaceDataStore;
import com.alnoro.jallator.info.UserSession;
import com.alnoro.jallator.tools.AccountResetHandlerTest;
import com.alnoro.jallator.workflow.pages.account.SigninActivity;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.jallator.workflow.pages.orderconfirm.OrderConfirmActivity;
import com.alnoro.jallator.workflow.pages.payment.PaymentActivity;
import com.alnoro.jallator.workflow.pages.payment.PaymentActivityTest;
import com.alnoro.jallator.workflow.pages.uploading.FBYUploadingProgressActivity;
import com.alnoro.jallator.workflow.pages.upsell.DealPaymentTest;
import com.alnoro.jallator.workflow.pages.upsell.UpsellPaymentActivity;
import com.braintreepayments.api.BraintreeClient;
import com.jallator.shippingaddress.ShippingAddressSdk;
import com.jallator.shippingaddress.view.AddressScreens;
import com.jallator.shippingaddress.view.ShippingAddressActivity;
import com.zalrolix.fplib.workflow.selectphoto.PickerScreen;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.local.LocalSelectPhotoFragmentTest.MediaStoreContent;
import com.zalrolix.fpnl.R;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The prints order as a new user makes it from the start: two photos picked, an address entered,
 * the cart checked out and paid by card; then a deal paid again with the kept card through 3-D Secure.
 * Photos from My albums are ordered the same way, their bytes read through their URLs.
 */
@RunWith(RobolectricTestRunner.class)
public class PrintsOrderTest {

    @Rule
    public final BackendRule backend = new BackendRule();
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();
    private ActivityController<StartActivity> homeScreen;
    private Intent pick;

    @After
    public void tearDown() {
        BraintreeClient.setApproving(false);
        com.zalrolix.MyDealsUpsellHelper.getInstance().resetMyDealsState(); // the next order starts a session of its own
        UserSession.logoutByUser();
        com.zalrolix.fplib.Account.setHasLogin(false);
    }

    private Object[] photo(int id) throws Exception {
        File file = folder.newFile(id + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new Object[]{id, file.getPath(), "b1", "Camera", 40, 30, 1_700_000_000_000L - id};
    }

    /** The screen of this kind the app opens next; the others it opens on the way are passed by. */
    public static <T extends Activity> ActivityController<T> next(Class<T> screen) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            } else if (intent.getComponent().getClassName().equals(screen.getName())) {
                return Robolectric.buildActivity(screen, intent).setup();
            }
        }
        throw new AssertionError("no " + screen.getSimpleName());
    }

    /** Taps the view showing this text once it shows. */
    private static void tap(Activity activity, String text) throws InterruptedException {
        BackendRule.await(() -> AccountResetHandlerTest.findByText(activity.getWindow().getDecorView(), TextView.class, text) != null);
        AccountResetHandlerTest.findByText(activity.getWindow().getDecorView(), TextView.class, text).performClick();
        AddressScreens.idle();
    }

    /** A new user, just signed in (the sign-in stand-in's own switch) with no address kept, taps START PRINTING. */
    private ActivityController<SelectPhotoActivity> startPrinting() throws Exception {
        // no earlier designs in either cart
        Cart.getInstance().clear();
        com.zalrolix.common.MDCart.getInstance().clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(SelectPhotoFragment.PHOTO_PERMISSION, "android.permission.ACCESS_MEDIA_LOCATION");
        SigninActivity.signIn("signed-in", "new@example.com"); // the sign-in stand-in's switch: MyDeals' session too, which the albums need
        homeScreen = Robolectric.buildActivity(StartActivity.class).setup();
        BackendRule.await(() -> ShippingAddressSdk.getInstance().getConfiguration() != null);
        homeScreen.get().findViewById(R.id.home_select_photos).performClick();
        pick = shadowOf(homeScreen.get()).peekNextStartedActivityForResult().intent;
        homeScreen.pause().stop(); // the picker covers the home
        return next(SelectPhotoActivity.class);
    }

    /** The picked photos (Done) to the cart, through the address step (a new address), the deals declined and the upload. */
    private PaymentActivity checkOut(SelectPhotoActivity picker) throws Exception {
        picker.findViewById(R.id.select_photo_done).performClick();
        shadowOf(homeScreen.get()).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        homeScreen.restart().start().resume();
        assertEquals(2, Cart.getInstance().getItemCount());

        // with no address kept, the list offers a new one, and the form takes it
        ShippingAddressActivity address = next(ShippingAddressActivity.class).get();
        tap(address, "Add a new address");
        AddressScreens.type(address.findViewById(R.id.firstName), "Ann");
        AddressScreens.type(address.findViewById(R.id.lastName), "Lee");
        new AddressScreens().typeUsAddress(address, "27 Larkspur Way", "Columbus", "OH", "43215");
        AddressScreens.type(address.findViewById(R.id.phone), "2175550100");
        ((android.widget.Spinner) address.findViewById(R.id.referralView)).setSelection(1);
        address.findViewById(R.id.submitButton).performClick();

        // the deals offered before checkout, declined
        next(MyDealsListActivity.class).get().findViewById(R.id.deals_no_thanks).performClick();
        next(FBYUploadingProgressActivity.class);
        ShoppingCartActivity cart = next(ShoppingCartActivity.class).get();
        cart.findViewById(R.id.cart_checkout).performClick();
        return next(PaymentActivity.class).get();
    }

    @Test
    public void twoPhotosPickedFromStartPrintingAreOrderedAsPrintsToANewAddressAndPaidByCardWhichPaysADealOnceItPassesThreeDSecure() throws Exception {
        Robolectric.setupContentProvider(MediaStoreContent.class, MediaStore.AUTHORITY);
        MediaStoreContent.rows.clear();
        // ids no other test's photos have: the faces found are kept by photo id for the whole run
        MediaStoreContent.rows.add(photo(2901));
        MediaStoreContent.rows.add(photo(2902));
        ActivityController<SelectPhotoActivity> pickerScreen = startPrinting();
        StartActivity home = homeScreen.get();
        pickerScreen.pause().stop().restart().start().resume(); // Home pressed, and the app opened again
        PickerScreen picker = new PickerScreen(pickerScreen.get());
        picker.tapAlbum("Camera");
        for (View cell : picker.photoCells()) {
            cell.performClick();
        }
        // their faces are looked for while the picker is open
        BackendRule.await(() -> FaceDataStore.getInstance().getFaceData("2901") != null && FaceDataStore.getInstance().getFaceData("2902") != null);
        PaymentActivity payment = checkOut(picker.activity);
        assertEquals("Total: $0.50", ((TextView) payment.findViewById(R.id.payment_total)).getText().toString());
        PaymentActivityTest.typeCard(payment);
        payment.findViewById(R.id.payment_pay_card).performClick();
        BackendRule.await(() -> "Card declined".equals(((TextView) payment.findViewById(R.id.payment_status)).getText().toString()));
        assertTrue(backend.server.payments.orders.isEmpty());

        BraintreeClient.setApproving(true);
        payment.findViewById(R.id.payment_pay_card).performClick();
        OrderConfirmActivity confirm = next(OrderConfirmActivity.class).get();
        JSONObject order = backend.server.payments.orders.get(0);
        assertEquals(0.5, order.getDouble("total"), 0.001);
        assertEquals("Order #" + order.getString("order_id"), ((TextView) confirm.findViewById(R.id.order_confirm_number)).getText().toString());
        assertEquals("Total: $0.50", ((TextView) confirm.findViewById(R.id.order_confirm_total)).getText().toString());
        // each item of the order carries the faces found in its photo (none) and its 4x6 crop, the
        // full width of the 40 x 30 photo centred on where a face would be (its middle)
        JSONArray items = new JSONObject(backend.server.received("checkout/post_upsell").get(0).get("cart")).getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            assertEquals(0, items.getJSONObject(i).getJSONArray("faces").length());
            JSONArray crop = items.getJSONObject(i).getJSONObject("crops").getJSONArray("4x6");
            assertEquals(1.67, crop.getDouble(1), 0.01);
            assertEquals(28.33, crop.getDouble(3), 0.01);
        }

        // a mug from the drawer's deals is paid again with the card kept from the order, once the
        // card passes 3-D Secure: the check is refused before the gateway approves
        BraintreeClient.setApproving(false);
        UpsellPaymentActivity step = DealPaymentTest.designAMug(home, UserSession.getAddressBook().getDefaultAddress());
        step.findViewById(R.id.upsell_payment_pay).performClick();
        BackendRule.await(() -> !ShadowDialog.getLatestDialog().isShowing()); // the progress of the check
        assertEquals(1, backend.server.payments.orders.size());
        BraintreeClient.setApproving(true);
        step.findViewById(R.id.upsell_payment_pay).performClick();
        BackendRule.await(() -> backend.server.payments.orders.size() == 2);
        assertTrue(backend.server.payments.orders.get(1).getString("client_payment_nonce").startsWith("tokencc_3ds_"));
    }

    @Test
    public void twoPhotosFromMyAlbumsAreSentWithTheirBytesAndOrdered() throws Exception {
        PickerScreen picker = new PickerScreen(startPrinting().get());
        picker.tapTab("My albums");
        BackendRule.await(() -> picker.albumNames().contains("Summer by the lake"));
        picker.tapAlbum("Summer by the lake");
        BackendRule.await(() -> picker.photoCells().size() >= 2);
        picker.photoCells().get(0).performClick();
        picker.photoCells().get(1).performClick();
        PaymentActivity payment = checkOut(picker.activity);
        PaymentActivityTest.typeCard(payment);
        BraintreeClient.setApproving(true);
        payment.findViewById(R.id.payment_pay_card).performClick();
        next(OrderConfirmActivity.class);
        assertEquals(1, backend.server.payments.orders.size());
        // each photo's bytes, as the server holds them at its URL
        for (int i = 0; i < 2; i++) {
            try (java.io.InputStream photo = new java.net.URL(backend.server.url() + "photos/summer/" + i + ".jpg").openStream()) {
                assertEquals(android.util.Base64.encodeToString(photo.readAllBytes(), android.util.Base64.NO_WRAP),
                        backend.server.payments.uploads.get("a-summer-" + i));
            }
        }
    }
}
