/*
 * Drives the free frame deal end to end under Robolectric, starting from StartActivity and ending
 * in the designer, its photo editor and the address step. openWoodFrame builds each activity from
 * the intent the one before it started (home, loading, deals list, template activity) and then
 * waits on BackendRule.await until each page reports Ready. openDesigner goes on from the wood
 * frame's detail: it picks the first size and colour and taps Add Photo to reach the
 * DynamicFragment's PCUView. The tests then work on the designer's bottom bar, feed photo picker
 * results back with pickPhoto, and check the requests that backend.server recorded. The fields are
 * set by openWoodFrame and shared with the helpers, and endTheDeal resets the static singletons
 * the flow fills.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoro.jallator.AppController;
import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;
import com.alnoro.backend.BackendRule;
import com.alnoro.jallator.info.UserSession;
import com.alnoro.jallator.workflow.pages.edit.ImageMeta;
import com.alnoro.jallator.workflow.pages.home.StartActivity;
import com.alnoro.wrenda.commonlibrary.model.CountryCode;
import com.alnoro.wrenda.commonlibrary.region.RegionPricing;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.AddressManager;
import com.jallator.shippingaddress.view.AddressScreens;
import com.jallator.shippingaddress.view.ShippingAddressActivity;
import com.zalrolix.fplib.workflow.edit.PhotoEditActivity;
import com.zalrolix.fplib.workflow.edit.PhotoEditActivityTest;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.mydeaslib.ResourceIds;
import com.zalrolix.mydeaslib.SeriesDynamicPcu.SeriesPcuListFragment;
import com.zalrolix.mydeaslib.binding.BannerBinding;
import com.zalrolix.mydeaslib.binding.ItemPhotoBinding;
import com.zalrolix.mydeaslib.binding.ItemSourceBinding;
import com.zalrolix.mydeaslib.binding.ItemTitleBinding;
import com.zalrolix.mydeaslib.binding.NewPhotoState;
import com.zalrolix.mydeaslib.binding.ProgressImageBinding;
import com.zalrolix.mydeaslib.binding.RecyclerLayoutBinding;
import com.zalrolix.mydeaslib.recycler.BindingViewHolder;
import com.zalrolix.screens.MDLoadingActivity;
import com.zalrolix.screens.PageState;
import com.zalrolix.screens.mydeals.list.MyDealsListActivity;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPcuManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.SerialPcuDetailFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.detail.SeriesPcuCategoryView;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.TitleSwitchView;
import com.zalrolix.views.MyBulletSpan;
import com.zalrolix.views.pcuview.PCUView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import javax.imageio.ImageIO;

/**
 * The free frame deal from the app's start (drawer, Deals, Free Frame): the wood frame's detail,
 * its size and colour, and the designer that Add Photo opens on the served design.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FreeFrameDesignerTest {

    /**
     * backend.server.received(path) returns the parameters of each request recorded for that
     * endpoint, in order; the tests read item 0 as the first request.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Holds the PNGs made by pickPhoto; JUnit deletes the folder after each test.
     */
    @Rule
    public final TemporaryFolder folder = new TemporaryFolder();

    /**
     * Kept after the flow has moved on so a test can still look through the activities started
     * through its shadow, as the address check does.
     */
    private Activity home;
    /**
     * The controller is kept as well as the activity so that a test can pause and resume the
     * designer.
     */
    private org.robolectric.android.controller.ActivityController<MDUpsellTemplateActivity> designer;
    private MDUpsellTemplateActivity activity;
    /**
     * Kept so the back test can check that the list is visible again after the detail is popped.
     */
    private SeriesPcuListFragment list;

    /**
     * These managers, the cart and the session preference are static or persisted state that
     * outlives one test, so each is cleared after every test.
     */
    @After
    public void endTheDeal() {
        PreferenceStore.instance().remove(AppController.PREF_KEY_SESSION);
        UpsellManager.getInstance().reset();
        com.zalrolix.MyDealsUpsellHelper.getInstance().resetMyDealsState();
        DynamicPcuManager.getInstance().getPcuMap().clear();
        DynamicItemManager.getInstance().clearItems("frames");
        com.alnoro.jallator.Cart.getInstance().clear();
    }

    /** Drawer, Deals, Free Frame, Wood frame: the wood frame's detail page. */
    private NewPhotoState openWoodFrame() throws Exception {
        home = Robolectric.buildActivity(StartActivity.class).setup().get();
        // The drawer's Deals entry starts the loading activity, which is built next from that
        // started intent.
        home.findViewById(com.zalrolix.fpnl.R.id.drawer_deals).performClick();
        MDLoadingActivity loading = Robolectric.buildActivity(MDLoadingActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The loading activity finishes itself once its data has arrived; only then has it started
        // the deals list.
        BackendRule.await(loading::isFinishing);
        MyDealsListActivity deals = Robolectric.buildActivity(MyDealsListActivity.class, shadowOf(loading).getNextStartedActivity()).setup().get();
        // layOut forces a measure and layout so the rows exist as children before one is tapped.
        RecyclerView rows = layOut(deals.findViewById(com.zalrolix.fpnl.R.id.deals_list));
        // The Free Frame deal is the list's last row.
        rows.getChildAt(rows.getChildCount() - 1).performClick();
        designer = Robolectric.buildActivity(MDUpsellTemplateActivity.class, shadowOf(deals).getNextStartedActivity()).setup();
        activity = designer.get();
        list = shown(SeriesPcuListFragment.class);
        // The series list loads asynchronously, and its rows are only bound once its state is
        // Ready.
        BackendRule.await(() -> list.getViewModel().getStateData().getValue() == PageState.Ready.INSTANCE);
        // Position 0 is the banner and position 1 is the wall frames category row; the wood frame
        // group is cell 0 of that row's own RecyclerView.
        RecyclerLayoutBinding wall = holder(layOut(list.getBinding().recyclerView), 1);
        ((ItemPhotoBinding) holder(layOut(wall.recyclerView), 0)).getRoot().performClick();
        // Lets the click's fragment transaction to the detail page run before that page is looked
        // up.
        ShadowLooper.idleMainLooper();
        SerialPcuDetailFragment detail = shown(SerialPcuDetailFragment.class);
        BackendRule.await(() -> detail.getViewModel().getScreenState().getValue() == PageState.Ready.INSTANCE);
        ShadowLooper.idleMainLooper();
        return detail.getBinding();
    }

    /** The wood frame's first size and colour (5x7, black) picked, Add Photo opens the designer. */
    private PCUView openDesigner() throws Exception {
        NewPhotoState detail = openWoodFrame();
        // The first child of the detail's option layout is the size category.
        SeriesPcuCategoryView sizes = (SeriesPcuCategoryView) detail.linearLayout.getChildAt(0);
        ((ItemTitleBinding) holder(layOut(sizes.getRecyclerView()), 0)).getRoot().performClick();
        ShadowLooper.idleMainLooper();
        // The colour category is placed in the size category's header once a size is picked.
        SeriesPcuCategoryView colours = (SeriesPcuCategoryView) sizes.getBinding().header.getChildAt(0);
        ((ItemSourceBinding) holder(layOut(colours.getRecyclerView()), 0)).getRoot().performClick();
        ShadowLooper.idleMainLooper();
        // After 5x7 and black are picked, the price label shows that option's price.
        assertEquals("$19.99", detail.labelText.getText().toString());
        // the button takes a second tap once its debounce is over
        Thread.sleep(1600);
        detail.actionButton.performClick();
        // The designer page appears only after its template comes back from the backend, so the
        // test waits for it.
        BackendRule.await(() -> shown(DynamicFragment.class) != null);
        ShadowLooper.idleMainLooper();
        // The design view is the first child of the activity's pcu_container.
        return (PCUView) ((ViewGroup) activity.findViewById(ResourceIds.id.pcu_container)).getChildAt(0);
    }

    @Test
    public void theWoodFramesDetailKeepsItsBannerSamplesDescriptionPriceAndInfoBesideItsOptions() throws Exception {
        NewPhotoState detail = openWoodFrame();
        // the list asked for the deal's series: its banner, then each category's row of groups
        assertEquals("0", backend.server.received("pcu/product_data").get(0).get("merge_child"));
        RecyclerView rows = list.getBinding().recyclerView;
        // Holder 0 of the series list is its banner.
        assertEquals("Frames for every wall", ((BannerBinding) holder(rows, 0)).bannerView.getBinding().liveBanner.getText().toString());
        RecyclerLayoutBinding wall = holder(rows, 1);
        assertEquals("Wall frames", wall.titleView.getText().toString());
        ItemPhotoBinding wood = holder(wall.recyclerView, 0);
        assertEquals("from $19.99", wood.subtitleView.getText().toString());
        assertEquals("2 sizes, 2 colours", wood.actionView.getText().toString());
        // The icon is the sold-out cover: it is gone on an available group and visible on a
        // sold-out one.
        assertEquals(View.GONE, wood.iconView.getVisibility());
        // a sold-out group is covered, can't be tapped and says so in place of its price
        ItemPhotoBinding metal = holder(wall.recyclerView, 1);
        assertEquals(View.VISIBLE, metal.iconView.getVisibility());
        assertFalse(metal.getRoot().isEnabled());
        assertEquals("Sold out", metal.subtitleView.getText().toString());
        // the row's cells after its first keep 12 dp apart
        RecyclerView.LayoutManager cells = wall.recyclerView.getLayoutManager();
        assertEquals(0, cells.getLeftDecorationWidth(wood.getRoot()));
        // The spacing is 12 dp turned into pixels with the screen density, so at a density of 1.0
        // it is 12 px and at 2.0 it would be 24 px.
        assertEquals(Math.round(12 * activity.getResources().getDisplayMetrics().density), cells.getLeftDecorationWidth(metal.getRoot()));
        // Tapping the group stores its name as the flow's category name.
        assertEquals("Wood frame", list.getFlowViewModel().getCategoryNameData().getValue());

        assertEquals("Size", ((SeriesPcuCategoryView) detail.linearLayout.getChildAt(0)).getBinding().titleText.getText().toString());
        // isShown is true only if the view and each of its ancestors are visible.
        for (View shown : new View[]{detail.banner, detail.pager, detail.textView, detail.labelText, detail.detailText}) {
            assertTrue(shown.isShown());
        }
        assertEquals("Solid wood, hand finished.", detail.textView.getText().toString());
        assertEquals("Free shipping on frames", detail.banner.getBinding().liveBanner.getText().toString());
        // the group's two samples page by with their dots, the first showing its picture; the product info's list items get the page's own bullets
        assertEquals(2, detail.indicator.getViewPagerAdapterCount());
        ProgressImageBinding sample = holder((RecyclerView) detail.pager.getChildAt(0), 0);
        BackendRule.await(() -> sample.imageView.getDrawable() != null);
        Spanned info = (Spanned) detail.detailText.getText();
        // Both list items in the product info carry the page's MyBulletSpan.
        assertEquals(2, info.getSpans(0, info.length(), MyBulletSpan.class).length);
        // Add Photo before a size is picked asks for one
        detail.actionButton.performClick();
        assertEquals("Please select a wood frame size.",
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void theDetailsNoThanksReadsOnItsBarAndBackGoesToTheListThenLeavesTheDeal() throws Exception {
        openWoodFrame();
        CharSequence noThanks = activity.getToolbar().getMenu().findItem(ResourceIds.id.action_no_thanks).getTitle();
        // The No Thanks title is a Spanned, and its first ForegroundColorSpan sets its colour.
        ForegroundColorSpan colour = ((Spanned) noThanks).getSpans(0, noThanks.length(), ForegroundColorSpan.class)[0];
        assertEquals(activity.getColor(ResourceIds.color.primary), colour.getForegroundColor());

        // The first back pops the detail page and shows the list again.
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(list.isVisible());
        // From the list, a second back finishes the whole activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addPhotoOnThePickedSizeOpensTheDesignerOnTheServedDesign() throws Exception {
        PCUView design = openDesigner();
        // The first template request asks for the sku of the picked size and colour.
        assertEquals("frame_5x7", backend.server.received("pcu/templates").get(0).get("sku_key"));
        assertEquals("frames--5x7", shown(DynamicFragment.class).getPageKey());
        // The served design for 5x7 has a single photo slot.
        assertEquals(Collections.singletonList("photo1"), design.getPhotoSlotIds());
    }

    @Test
    public void theAddOnTickAddsTheStandAtItsPriceAndTheBorderSwitchMovesToTheBorderedDesign() throws Exception {
        String photo = pickPhoto(openDesigner(), "photo1", 1600, 1200);
        ViewGroup bar = (ViewGroup) ((ViewGroup) activity.findViewById(ResourceIds.id.bottom_layout)).getChildAt(0);
        // The bar's child 3 is a layout whose first child is the add-on checkbox.
        CheckBox addOn = (CheckBox) ((ViewGroup) bar.getChildAt(3)).getChildAt(0);
        // The label's price comes from the regional price of 5.
        assertEquals("Add a stand for " + RegionPricing.getRegionPrice_EffectiveInteger(5f), addOn.getText().toString());
        addOn.performClick();
        DynamicFragment designer = shown(DynamicFragment.class);
        // Ticking the box adds the stand as the first upsell on the 5x7 item.
        assertEquals("frame_stand", DynamicItemManager.getInstance().getItem("frames--5x7").getUpsells().get(0).sku);

        // the border switch's row shows its whole label beside the switch
        TitleSwitchView border = (TitleSwitchView) bar.getChildAt(4);
        TextView label = border.getBinding().title;
        assertEquals("Add a border", label.getText().toString());
        // The label must be at least as wide as its text and end left of the switch, so it is
        // neither cut short nor covered.
        assertTrue(label.getWidth() >= label.getPaint().measureText("Add a border") && label.getRight() <= border.getBinding().swi.getLeft());
        border.getBinding().getRoot().performClick();
        ShadowLooper.idleMainLooper();
        // The switch moves the same fragment to the bordered design's page key.
        assertEquals("frames--5x7_border", designer.getPageKey());
        // The photo already placed carries over to the bordered design.
        assertEquals(photo, designer.pcuView.getSlotInfo("photo1").photoPath);
    }

    /** Taps the empty slot and picks a photo (w x h, a red block on white) in the photo picker. */
    private String pickPhoto(PCUView design, String slot, int width, int height) throws Exception {
        // The image is red where x is strictly between width/4 and 3*width/4 and y strictly
        // between height/4 and 3*height/4, and white elsewhere: for 400x300 that is x 101 to 299
        // and y 76 to 224, so the pixel at (2,2) is white and the centre is red.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, x > width / 4 && x < width * 3 / 4 && y > height / 4 && y < height * 3 / 4 ? 0xFF0000 : 0xFFFFFF);
            }
        }
        // The name is the slot plus the width, such as photo1400.png, and newFile fails if that
        // file already exists, so one test can't pick the same slot at the same width twice.
        File png = folder.newFile(slot + width + ".png");
        ImageIO.write(image, "png", png);
        // Tapping an empty slot starts the photo picker for a result.
        design.getPhotoView(slot).getImageTouchView().performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        // Hands the picker's intent back with RESULT_OK and one picked path, as the picker would.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                SelectPhotoActivity.EXTRA_PICKED_PATHS, new ArrayList<>(Collections.singletonList(png.getPath()))));
        // The designer places the photo from a posted task, which runs here.
        ShadowLooper.idleMainLooper();
        return png.getPath();
    }

    @Test
    public void theRemoveBackgroundSwitchShowsEachSlotsPhotoWithItsPlainBackgroundTransparent() throws Exception {
        openDesigner();
        // the bar's Rotate turns the design to its two-photo layout
        ((ViewGroup) ((ViewGroup) activity.findViewById(ResourceIds.id.bottom_layout)).getChildAt(0)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        // The design view is looked up again after Rotate, not reused from before it.
        PCUView design = (PCUView) ((ViewGroup) activity.findViewById(ResourceIds.id.pcu_container)).getChildAt(0);
        String photo = pickPhoto(design, "photo1", 400, 300);
        String second = pickPhoto(design, "photo2", 300, 400);
        SwitchCompat removeBackground = activity.findViewById(com.zalrolix.mydeaslib.R.id.switcher);

        removeBackground.setChecked(true);
        // one slot at a time: the second photo goes up only once the first one's cut-out has come back
        for (int i = 0; i < 500 && backend.server.received("slazzer/image").isEmpty(); i++) {
            Thread.sleep(20);
        }
        // The extra 500 ms gives a second upload time to show up if it were sent early; only one
        // upload may have been recorded so far.
        Thread.sleep(500);
        assertEquals(1, backend.server.received("slazzer/upload").size());
        // Both slots must have swapped to new files before the cut-outs are read.
        BackendRule.await(() -> !photo.equals(design.getSlotInfo("photo1").photoPath) && !second.equals(design.getSlotInfo("photo2").photoPath));
        // each slot shows its own photo's cut-out, outlined over the slot in place of the photo
        for (String slot : new String[]{"photo1", "photo2"}) {
            BufferedImage cutOut = ImageIO.read(new File(design.getSlotInfo(slot).photoPath));
            // The cut-out keeps the photo's width: 400 for photo1 and 300 for photo2.
            assertEquals(slot.equals("photo1") ? 400 : 300, cutOut.getWidth());
            // >>> 24 takes the alpha byte without sign extension, and 0 means the white corner
            // came back fully transparent.
            assertEquals(0, cutOut.getRGB(2, 2) >>> 24);
            // The centre stays opaque red, 0xFFFF0000.
            assertEquals(0xFFFF0000, cutOut.getRGB(cutOut.getWidth() / 2, cutOut.getHeight() / 2));
            assertEquals(View.VISIBLE, design.getEditView(slot).getVisibility());
        }
        assertEquals(2, backend.server.received("slazzer/upload").size());

        // Turning the switch off puts each slot's original file back.
        removeBackground.setChecked(false);
        assertEquals(photo, design.getSlotInfo("photo1").photoPath);
        assertEquals(second, design.getSlotInfo("photo2").photoPath);
    }

    @Test
    public void twoPhotosPlacedBeforeTheQuantityAndAQuantityOfTwoHandTheFrameOnToTheAddressStep() throws Exception {
        openDesigner();
        // the bar's Rotate turns the design to its two-photo layout
        ((ViewGroup) ((ViewGroup) activity.findViewById(ResourceIds.id.bottom_layout)).getChildAt(0)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        PCUView design = (PCUView) ((ViewGroup) activity.findViewById(ResourceIds.id.pcu_container)).getChildAt(0);
        pickPhoto(design, "photo1", 1600, 1200);
        pickPhoto(design, "photo2", 1600, 1200);
        View addToOrder = activity.findViewById(ResourceIds.id.add_to_order_button);
        // With both photos placed but no quantity chosen yet, the add to order button stays
        // disabled.
        assertFalse(addToOrder.isEnabled());

        activity.findViewById(ResourceIds.id.qty_picker_layout).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog quantity = (AlertDialog) ShadowDialog.getLatestDialog();
        ((NumberPicker) ((ViewGroup) quantity.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setValue(2);
        // OK takes the value set on the dialog's NumberPicker, here 2.
        quantity.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("Quantity 2 Frames", ((TextView) activity.findViewById(ResourceIds.id.qty_picker_text)).getText().toString());
        assertTrue(addToOrder.isEnabled());

        // Ann, signed in, has a default address kept on the device
        AddressScreens.configure(CountryCode.COUNTRY_UK, false, false, "[]");
        // Sets up a signed-in user with a saved default address, so add to order goes on to the
        // address step.
        UserSession.updateDirectly(new JSONObject().put("email", "ann@example.com"));
        PreferenceStore.instance().putString(AppController.PREF_KEY_SESSION, "signed-in");
        ShippingAddress address = ShippingAddress.obtain();
        address.isDefault = true;
        AddressManager.getInstance().saveLocal(address);
        addToOrder.performClick();
        ShadowLooper.idleMainLooper();
        // The flow keeps a single item, so the first value is the saved design.
        com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem saved = DynamicItemManager.getInstance().getItems().values().iterator().next();
        assertEquals(2, saved.getCount("frame_5x7"));
        assertEquals(2, saved.getPhotos().size());
        Intent started;
        // Skips any other started intents until the address activity's intent is found, and stops
        // at null if there are no more.
        do {
            started = shadowOf(home).getNextStartedActivity();
        } while (started != null && !ShippingAddressActivity.class.getName().equals(started.getComponent().getClassName()));
        // The default address's id is passed to the address screen.
        assertEquals(address.id, started.getStringExtra("addressId"));
    }

    @Test
    public void aPhotoSmallerThanTheSlotNeedsRaisesTheWarning() throws Exception {
        PCUView design = openDesigner();
        // the bar's last control
        ViewGroup bar = (ViewGroup) ((ViewGroup) activity.findViewById(ResourceIds.id.bottom_layout)).getChildAt(0);
        // The bar's last child is the low-resolution warning, which is invisible while the slot is
        // empty.
        View warning = bar.getChildAt(bar.getChildCount() - 1);
        assertEquals(View.INVISIBLE, warning.getVisibility());
        // At 320x240 the photo is too small for the slot.
        pickPhoto(design, "photo1", 320, 240);
        // back from the photo picker
        designer.pause().resume();
        assertEquals(View.VISIBLE, warning.getVisibility());
        // Tapping the warning opens a dialog with the warning message.
        warning.performClick();
        assertEquals(activity.getString(com.zalrolix.mydeaslib.R.string.warning_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void backFromTheDesignerOpensTheDesignsToChooseFromUnderTheirOwnTitle() throws Exception {
        openDesigner();
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Back from the designer shows the design pager in place of leaving the flow.
        assertTrue(shown(DynamicViewPagerFragment.class) != null);
        assertEquals("Choose a design", ((TextView) activity.findViewById(ResourceIds.id.toolbar_title)).getText().toString());
        // the first design's page shows its preview picture
        ArrayList<View> preview = new ArrayList<>();
        // The preview is found by its content description, which is the design's page key.
        activity.getWindow().getDecorView().findViewsWithText(preview, "frames--5x7", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        BackendRule.await(() -> ((ImageView) preview.get(0)).getDrawable() != null);
    }

    @Test
    public void theEditorOfAFilledSlotKeepsATurnedPhotoCoveringTheWholeBox() throws Exception {
        PCUView design = openDesigner();
        pickPhoto(design, "photo1", 400, 300);
        // Tapping a slot that already holds a photo starts the photo editor for a result.
        design.getPhotoView("photo1").getImageTouchView().performClick();
        Intent edit = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The editor is built from the exact intent the designer started, which includes the image
        // view size extras read below.
        PhotoEditActivity editor = Robolectric.buildActivity(PhotoEditActivity.class, edit).setup().get();
        ShadowLooper.idleMainLooper();
        // the designer keeps the slot's photo: the editor offers no Replace
        assertEquals(View.GONE, editor.findViewById(com.zalrolix.fpnl.R.id.photo_edit_replace).getVisibility());

        // the second finger swings a twelfth of a turn around the first
        View area = editor.findViewById(com.zalrolix.fpnl.R.id.photo_edit_area);
        // Shifting 1 into the pointer index bits makes these actions refer to pointer 1, the
        // second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        area.dispatchTouchEvent(PhotoEditActivityTest.fingers(MotionEvent.ACTION_DOWN, 100, 200));
        area.dispatchTouchEvent(PhotoEditActivityTest.fingers(MotionEvent.ACTION_POINTER_DOWN | second, 100, 200, 250, 200));
        // The second finger starts 150 px right of the first, a vector of (150, 0), and moves to
        // (130, 75); atan2(75, 130) is about 30 degrees, which is pi/6, and the length stays about
        // 150, so the photo turns without scaling.
        area.dispatchTouchEvent(PhotoEditActivityTest.fingers(MotionEvent.ACTION_MOVE, 100, 200, 230, 275));
        area.dispatchTouchEvent(PhotoEditActivityTest.fingers(MotionEvent.ACTION_POINTER_UP | second, 100, 200, 230, 275));
        area.dispatchTouchEvent(PhotoEditActivityTest.fingers(MotionEvent.ACTION_UP, 100, 200));
        editor.findViewById(com.zalrolix.fpnl.R.id.photo_edit_done).performClick();

        ImageMeta meta = shadowOf(editor).getResultIntent().getParcelableExtra("photoeditinfo");
        // Only the size of the turn is checked, so either sign passes, within 0.01 rad.
        assertEquals(Math.PI / 6, Math.abs(meta.rotation), 1e-2);
        // each corner of the slot has the photo behind it
        Matrix placed = new Matrix();
        placed.postScale(meta.scale, meta.scale);
        placed.postRotate((float) Math.toDegrees(meta.rotation));
        placed.postTranslate(meta.x, meta.y);
        // Inverting the transform maps the view's corners back into the photo's pixel coordinates.
        placed.invert(placed);
        // Both sizes default to 0 if the extras are absent.
        int width = edit.getIntExtra("imageview_width", 0);
        int height = edit.getIntExtra("imageview_height", 0);
        float[] corners = {0, 0, width, 0, width, height, 0, height};
        placed.mapPoints(corners);
        for (int i = 0; i < corners.length; i += 2) {
            // Each corner must land inside the 400x300 photo, with half a pixel of tolerance, so
            // no part of the box is left empty.
            assertTrue(corners[i] >= -0.5f && corners[i] <= 400.5f && corners[i + 1] >= -0.5f && corners[i + 1] <= 300.5f);
        }
    }

    /**
     * Pending transactions are run first so that a page committed just before is found; returns
     * the first visible fragment of that type, or null if there is none.
     */
    private <T extends Fragment> T shown(Class<T> page) {
        activity.getSupportFragmentManager().executePendingTransactions();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment) && fragment.isVisible()) {
                return page.cast(fragment);
            }
        }
        return null;
    }

    /**
     * An exact 1080x1920 measure and layout makes the RecyclerView bind the rows that fit, and
     * findViewHolderForAdapterPosition returns null for any position that was not laid out.
     */
    private static RecyclerView layOut(RecyclerView view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 1920);
        return view;
    }

    /**
     * The binding type is taken from the caller's target: a holder that is not a
     * BindingViewHolder, or a binding of another type, fails with ClassCastException, and a
     * position that was not laid out gives a NullPointerException.
     */
    @SuppressWarnings("unchecked")
    private static <T extends androidx.viewbinding.ViewBinding> T holder(RecyclerView list, int position) {
        return ((BindingViewHolder<T>) list.findViewHolderForAdapterPosition(position)).getBinding();
    }
}
