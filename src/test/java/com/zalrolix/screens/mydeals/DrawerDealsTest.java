/*
 * Follows a user through the home drawer's deals from end to end. Each helper clicks a control,
 * takes the intent that was started from Robolectric's queue and builds the next activity from it.
 * A test thus moves from home through the loading screen to the deals list, into a deal's template
 * activity, and on to address, sign-in or photo-picker screens. The home activity is kept in a
 * field because started() drains the started intents through it, skipping any other screens
 * launched in between. Several singletons hold deals, mug designs, session and login state, so
 * reset clears them after every test.
 */
package com.zalrolix.screens.mydeals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alnoro.jallator.AppController;
import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;
import com.alnoro.backend.BackendRule;
import com.alnoro.backend.BackendStandIn;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.alnoro.wrenda.commonlibrary.model.CountryCode;
import com.alnoro.jallator.info.UserSession;
import com.alnoro.jallator.workflow.pages.account.SigninActivity;
import com.alnoro.jallator.workflow.pages.upsell.FPFullScreenImageActivity;
import com.jallator.shippingaddress.AddressFlow;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.AddressManager;
import com.jallator.shippingaddress.view.AddressScreens;
import com.jallator.shippingaddress.view.ShippingAddressActivity;
import com.zalrolix.MyDealsUpsellHelper;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.Account;
import com.zalrolix.fplib.workflow.selectphoto.PickerScreen;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.fpnl.R;
import com.zalrolix.mydeaslib.ResourceIds;
import com.zalrolix.mydeaslib.SeriesDynamicPcu.SeriesPcuListFragment;
import com.zalrolix.screens.MDLoadingActivity;
import com.zalrolix.screens.PageState;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.base.DesignItemManager;
import com.zalrolix.screens.mydeals.upsell.ink_stamp.MDSelfInkStampActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPcuManager;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The home drawer's deals, as a user goes through them.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerDealsTest {

    /**
     * The rule's server answers the app's requests; the retry test stops it and puts a new one in
     * this field, which is why it is not final.
     */
    @Rule
    public BackendRule backend = new BackendRule();

    /**
     * Set by openDeals and replaced after sign-in; started() reads intents through whichever home
     * is current.
     */
    private StartActivity home;

    @After
    public void reset() {
        // Runs after each test whatever its outcome, since these managers are shared across the
        // tests in this class.
        MyDealsUpsellHelper.getInstance().resetMyDealsState();
        DesignItemManager.of(ProductType.MUG).clear();
        UserSession.logoutByUser();
        Account.setHasLogin(false);
    }

    /** The home's drawer Deals, through the loading screen, to the list. */
    private MyDealsListActivity openDeals() throws Exception {
        // Each call builds a fresh home, so a test that calls openDeals twice reads intents
        // through the second home afterwards.
        home = Robolectric.buildActivity(StartActivity.class).setup().get();
        home.findViewById(R.id.drawer_deals).performClick();
        MDLoadingActivity loading = Robolectric.buildActivity(MDLoadingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // the loading spinner shows in the screen's middle
        View spinner = loading.findViewById(R.id.loading_progress);
        View screen = (View) spinner.getParent();
        // The spinner's centre must match its parent's within 1 pixel; for a parent 1080 wide, a
        // spinner at left 500 that is 80 wide has centre 540, which matches.
        assertEquals(screen.getWidth() / 2, spinner.getLeft() + spinner.getWidth() / 2, 1);
        assertEquals(screen.getHeight() / 2, spinner.getTop() + spinner.getHeight() / 2, 1);
        // Waiting until the loading screen is finishing means the intent for the list has been
        // queued before it is read on the next line.
        BackendRule.await(loading::isFinishing);
        MyDealsListActivity list = Robolectric.buildActivity(MyDealsListActivity.class, shadowOf(loading).getNextStartedActivity()).setup().get();
        RecyclerView rows = list.findViewById(R.id.deals_list);
        // measure(0, 0) passes an UNSPECIFIED spec of size 0 for both sides, and layout then fixes
        // the list at 1080 by 1920. This way its rows exist as children and openRow can click them
        // by index.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        return list;
    }

    /** The deal of that row opens in the template activity. */
    private MDUpsellTemplateActivity openRow(MyDealsListActivity list, int row) {
        ((RecyclerView) list.findViewById(R.id.deals_list)).getChildAt(row).performClick();
        // The row is an index among laid-out children, so it only reaches rows inside the
        // 1920-pixel layout that openDeals set.
        MDUpsellTemplateActivity deal = Robolectric.buildActivity(MDUpsellTemplateActivity.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        // Lets the template activity's posted work run before the caller looks at its views.
        shadowOf(Looper.getMainLooper()).idle();
        return deal;
    }

    /** The next screen of that kind the home started (the home's own broadcasts may start others). */
    private Intent started(Class<?> screen) {
        Intent intent;
        // Each call consumes the intents it skips, so a later started() cannot find a screen an
        // earlier call passed over. If the queue runs dry, the null intent makes the loop throw a
        // NullPointerException and the test fails.
        do {
            intent = shadowOf(home).getNextStartedActivity();
        } while (!screen.getName().equals(intent.getComponent().getClassName()));
        return intent;
    }

    private void assertBackHome() {
        // FLAG_ACTIVITY_CLEAR_TOP on the home intent brings the home back with the deals screens
        // above it cleared; the mask check passes whatever other flags are set.
        assertTrue((started(StartActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void noThanksAndBackOnTheMugsTemplatePickerLeaveTheDeals() throws Exception {
        MyDealsListActivity list = openDeals();
        MDUpsellTemplateActivity mug = openRow(list, 0);
        // "No thanks" in the template picker's menu ends the deal by returning home.
        shadowOf(mug).clickMenuItem(ResourceIds.id.action_no_thanks);
        assertBackHome();

        // A fresh deals list is opened because the first visit already went home.
        mug = openRow(openDeals(), 0);
        // The back key takes the same way home and also finishes the template activity.
        mug.onBackPressed();
        assertBackHome();
        assertTrue(mug.isFinishing());
    }

    @Test
    public void startingOverAtTheUsAddressCheckAfterAMugIsDesignedGoesBackToTheDeals() throws Exception {
        // The address flow is configured for the US, and a signed-in session with a default
        // address is stored before the deals open. As a result, the designed mug leads to the
        // shipping address screen that is checked below.
        AddressScreens.configure(CountryCode.COUNTRY_US, true, false, "[]");
        UserSession.updateDirectly(new JSONObject().put("email", "ann@example.com"));
        PreferenceStore.instance().putString(AppController.PREF_KEY_SESSION, "signed-in");
        ShippingAddress kept = ShippingAddress.obtain();
        kept.isDefault = true;
        AddressManager.getInstance().saveLocal(kept);
        MDUpsellTemplateActivity mug = openRow(openDeals(), 0);
        RecyclerView pages = (RecyclerView) ((ViewPager2) mug.findViewById(ResourceIds.id.pager)).getChildAt(0);
        // The first template page's choose button moves on to the mug's design screen, where the
        // add-photo button is found.
        pages.getChildAt(0).findViewById(ResourceIds.id.choose_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        mug.findViewById(ResourceIds.id.add_photo_button).performClick();
        Intent pick = shadowOf(mug).getNextStartedActivityForResult().intent;
        // The picker's result carries one path and the source name "Local"; the cart later holds
        // that source as Source.Local.
        shadowOf(mug).receiveResult(pick, Activity.RESULT_OK, new Intent()
                .putStringArrayListExtra(SelectPhotoActivity.EXTRA_PICKED_PATHS, new ArrayList<>(List.of("/sdcard/mug.jpg")))
                .putStringArrayListExtra(SelectPhotoActivity.EXTRA_PICKED_SOURCES, new ArrayList<>(List.of("Local"))));
        shadowOf(Looper.getMainLooper()).idle();
        mug.getActionButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Passes only if a ShippingAddressActivity intent was queued after the action button
        // finished the design.
        started(ShippingAddressActivity.class);
        assertEquals(Source.Local, MDCart.getInstance().getItems(ProductType.MUG).get(0).getSource());

        // Start over is given the home's class name as text, and Class.toString prefixes it with
        // "class ". It must lead back to the deals list rather than home.
        AddressFlow.clickStartOver(home.getClass().toString());
        started(MyDealsListActivity.class);
    }

    @Test
    public void theFreeFrameSeriesOffersRetryWhenTheServerIsDownAndLoadsOnceItAnswers() throws Exception {
        MyDealsListActivity list = openDeals();
        // Stopping the server before the row is opened makes the series list's first request fail.
        backend.server.stop();
        // The free frame series is the list's last laid-out row.
        MDUpsellTemplateActivity series = openRow(list, ((RecyclerView) list.findViewById(R.id.deals_list)).getChildCount() - 1);
        SeriesPcuListFragment page = (SeriesPcuListFragment) series.getSupportFragmentManager().getFragments().get(0);
        BackendRule.await(() -> page.getViewModel().getStateData().getValue() instanceof PageState.Failure);

        backend.server = BackendStandIn.start();
        ActivityNames.setServerUrl(backend.server.url());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog's positive button retried the load; once the view model reaches Ready, the
        // adapter holds the three series items the new server sent.
        BackendRule.await(() -> page.getViewModel().getStateData().getValue() == PageState.Ready.INSTANCE);
        assertEquals(3, page.getAdapter().getItemCount());
    }

    @Test
    public void afterSigningInTheDrawersDealsOpenWithoutTheLoadingScreenAndTheOwnCloudAlbumsList() throws Exception {
        MyDealsListActivity list = openDeals();
        // No thanks finishes the deals list straight away.
        list.findViewById(R.id.deals_no_thanks).performClick();
        assertTrue(list.isFinishing());
        // Opening the picker on "My albums" while signed out starts the sign-in screen, whose
        // intent is taken from that picker's activity.
        Intent signIn = shadowOf(PickerScreen.openOnTab("My albums").activity).getNextStartedActivity();
        // The session is signed in before SigninActivity is built, so that screen starts the home,
        // from whose intent the new home is built.
        SigninActivity.signIn("session-1", "ann@example.com");
        SigninActivity signedIn = Robolectric.buildActivity(SigninActivity.class, signIn).setup().get();
        home = Robolectric.buildActivity(StartActivity.class, shadowOf(signedIn).getNextStartedActivity()).setup().get();
        // The new home reopens the photo picker; started() passes over any other screens launched
        // before it.
        started(SelectPhotoActivity.class);
        PickerScreen albums = PickerScreen.openOnTab("My albums");
        // Once signed in, the own cloud albums tab loads three albums from the server.
        BackendRule.await(() -> albums.albumNames().size() == 3);

        // With the user signed in, the drawer's deals item must lead to a queued list activity
        // intent.
        home.findViewById(R.id.drawer_deals).performClick();
        started(MyDealsListActivity.class);
    }

    /**
     * The qualifiers give a 360 by 640 dp screen, so the journal's portrait design must fit its
     * buttons into a small height.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theJournalsPortraitDesignLeavesAddPhotoAndEditTextOnTheScreen() throws Exception {
        // Row 6 is the journal in the served list.
        MDUpsellTemplateActivity journal = openRow(openDeals(), 6);
        RecyclerView pages = (RecyclerView) ((ViewPager2) journal.findViewById(ResourceIds.id.pager)).getChildAt(0);
        pages.getChildAt(0).findViewById(ResourceIds.id.choose_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = journal.findViewById(ResourceIds.id.fragment_container);
        for (int button : new int[]{ResourceIds.id.add_photo_button, ResourceIds.id.edit_text_button}) {
            View shown = journal.findViewById(button);
            // Each button must be shown, have a height and end no lower than the container's
            // height, meaning it is not pushed off the bottom.
            assertTrue(shown.isShown() && shown.getHeight() > 0 && shown.getBottom() <= screen.getHeight());
        }
    }

    @Test
    public void eachServedKindOfDealOpensFromTheListOnItsTemplatePicturesOrItsOwnOffer() throws Exception {
        MyDealsListActivity list = openDeals();
        // the mug, pillow, mask, blanket and journal open on their two templates, each with its picture
        for (int row : new int[]{0, 3, 4, 5, 6}) {
            MDUpsellTemplateActivity deal = openRow(list, row);
            assertEquals(2, ((ViewPager2) deal.findViewById(ResourceIds.id.pager)).getAdapter().getItemCount());
            // The first template's id names the picture the activity fetches: "images/", then the
            // id, then ".png".
            String picture = "images/" + DynamicPcuManager.getInstance().getTemplateIds().get(0) + ".png";
            // The wait is per deal and needs exactly one request, so a picture fetched twice or
            // never keeps the test waiting.
            BackendRule.await(() -> backend.server.received(picture).size() == 1);
        }
        RecyclerView rows = list.findViewById(R.id.deals_list);
        // Row 1 opens the self-inking stamp in its own activity; building it from the list's
        // intent checks that the activity starts.
        rows.getChildAt(1).performClick();
        Robolectric.buildActivity(MDSelfInkStampActivity.class, started(MDSelfInkStampActivity.class)).setup();
        // Row 2 opens a full-screen image offer instead of a template.
        rows.getChildAt(2).performClick();
        Robolectric.buildActivity(FPFullScreenImageActivity.class, started(FPFullScreenImageActivity.class)).setup();
    }
}
