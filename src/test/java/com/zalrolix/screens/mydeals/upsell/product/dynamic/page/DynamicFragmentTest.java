/*
 * Runs the frames designer inside MDUpsellTemplateActivity, with templates and dynamic_pcu configs
 * loaded through ConfigLoader from the BackendRule backend. Setup waits for the frames layouts,
 * makes a frames upsell with the frame_8x10 product current, clears saved frame designs, opens the
 * activity for a DYNAMIC product and keeps its PCUView. Helpers pick the first quantity from
 * SizeAndCountPickerDialog, fill a slot by feeding a PNG path back from the photo picker, and find
 * a text among the view's direct children. Tests cover the full flow to checkout, the dialog for a
 * missing photo, and a round trip through the photo editor.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alnoro.backend.BackendRule;
import com.alnoro.jallator.workflow.pages.edit.ImageMeta;
import com.alnoro.jallator.utilities.networking.ConfigLoader;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.mode.WDPhoto;
import com.zalrolix.fplib.workflow.edit.PhotoEditActivity;
import com.zalrolix.fplib.workflow.edit.PhotoEditActivityTest;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.mydeaslib.ResourceIds;
import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManager;
import com.zalrolix.views.LiveBannerView;
import com.zalrolix.views.pcuview.PCUView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * A frames upsell in the template activity, whose designs and step configs come with the app's
 * config load from the backend: the dynamic designer shows the design's slots, the quantity is
 * picked, each empty slot takes a photo from the picker, the text slot is written on the text
 * page, and Add to order saves the design to the order and leaves for checkout; a filled slot
 * opens the photo editor.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DynamicFragmentTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    private MDUpsellTemplateActivity activity;
    /**
     * Refetched whenever the design is rebuilt, because the old view is then no longer in the
     * container.
     */
    private PCUView pcuView;

    @Before
    public void openFramesDesigner() throws Exception {
        // Layouts are cleared first, so the await below only passes once this load has put
        // "frames" back.
        DynamicTemplateManager.getInstance().getLayouts().clear();
        ConfigLoader.getInstance().loadConfigs(true, true, Arrays.asList("templates", "dynamic_pcu"), null);
        // The config load finishes later, so the test polls until the frames layouts are present
        // before building the upsell.
        BackendRule.await(() -> DynamicTemplateManager.getInstance().getLayouts().get("frames") != null);
        ProductFactory.UpsellItem upsell = ProductFactory.getInstance()
                .createDynamicItem(new JSONObject().put("pcu_name", "frames"), null);
        upsell.getProducts().add(ProductFactory.getInstance().parseProduct("frame_8x10", new JSONObject()));
        UpsellManager.getInstance().setCurrentUpsell(upsell);
        // Frame designs saved by an earlier test would prefill the slots, so they are removed
        // before the activity opens.
        DynamicItemManager.getInstance().clearItems("frames");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MDUpsellTemplateActivity.class)
                .putExtra("INTENT_PARAM_PRODUCT", ProductType.DYNAMIC);
        activity = Robolectric.buildActivity(MDUpsellTemplateActivity.class, intent).setup().get();
        idle();
        // The designer puts its PCUView as the first child of the pcu container.
        pcuView = (PCUView) ((ViewGroup) activity.findViewById(ResourceIds.id.pcu_container)).getChildAt(0);
    }

    @After
    public void clear() {
        UpsellManager.getInstance().reset();
        MDCart.getInstance().getItems().clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks the quantity the picker offers first (one). */
    private void pickQuantity() {
        activity.findViewById(ResourceIds.id.qty_picker_layout).performClick();
        idle();
        AlertDialog dialog = (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("SizeAndCountPickerDialog")).getDialog();
        // The positive button accepts the picker's first choice, a quantity of one.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static TextView findText(ViewGroup view, String text) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
        }
        // Returns null instead of failing, so callers get a NullPointerException if the text is
        // missing.
        return null;
    }

    /** Taps the empty slot and picks a photo file in the photo picker. */
    private String pickPhoto(String slot) throws Exception {
        // Each slot gets its own 400 by 300 PNG named after the slot, so the paths can be told
        // apart.
        File png = PhotoEditActivityTest.png(slot + ".png", 400, 300);
        // Tapping an empty slot launches SelectPhotoActivity for a result; a filled slot opens the
        // editor instead.
        pcuView.getPhotoView(slot).getImageTouchView().performClick();
        ShadowActivity shadow = shadowOf(activity);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(SelectPhotoActivity.class.getName(), pick.getComponent().getClassName());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                SelectPhotoActivity.EXTRA_PICKED_PATHS, new ArrayList<>(Collections.singletonList(png.getPath()))));
        idle();
        return png.getPath();
    }

    @Test
    public void photosFillTheDesignsSlotsAndAddToOrderSavesItAndChecksOut() throws Exception {
        assertEquals("Design your frame", ((TextView) activity.findViewById(ResourceIds.id.toolbar_title)).getText().toString());
        // the designer's banner is the live one of the config load
        ViewGroup banner = activity.findViewById(ResourceIds.id.banner_container);
        // The banner text comes from the config load, not from the app's resources.
        assertEquals("Frame your photos", ((LiveBannerView) banner.getChildAt(0)).getText().toString());
        assertEquals(Arrays.asList("photo1", "photo2"), pcuView.getPhotoSlotIds());
        View addToOrder = activity.findViewById(ResourceIds.id.add_to_order_button);
        // Add to order is disabled before any quantity or photo is chosen.
        assertFalse(addToOrder.isEnabled());

        pickQuantity();
        assertEquals("Quantity 1 Frame", ((TextView) activity.findViewById(ResourceIds.id.qty_picker_text)).getText().toString());
        String first = pickPhoto("photo1");
        String second = pickPhoto("photo2");
        assertEquals(first, pcuView.getSlotInfo("photo1").photoPath);
        assertEquals(second, pcuView.getSlotInfo("photo2").photoPath);

        // the text slot is written on the text page and shows in the rebuilt design
        findText(pcuView, "Your caption").performClick();
        idle();
        ((EditText) activity.findViewById(ResourceIds.id.caption_edit)).setText("Hello");
        activity.findViewById(ResourceIds.id.done_button).performClick();
        idle();
        // The edit replaced the PCUView, so the reference is taken again before checking text and
        // photos.
        pcuView = (PCUView) ((ViewGroup) activity.findViewById(ResourceIds.id.pcu_container)).getChildAt(0);
        assertEquals("Hello", findText(pcuView, "Hello").getText().toString());
        assertEquals(first, pcuView.getSlotInfo("photo1").photoPath);

        assertTrue(addToOrder.isEnabled());
        addToOrder.performClick();
        idle();

        DynamicItem saved = DynamicItemManager.getInstance().getItems().get("frames--8x10");
        // The saved design keeps the quantity of one chosen for frame_8x10.
        assertEquals(1, saved.getCount("frame_8x10"));
        // The test expects two cart items, the first carrying the first slot's photo path as its
        // image URL.
        assertEquals(2, MDCart.getInstance().getItems().size());
        assertEquals(first, MDCart.getInstance().getItems().get(0).getImageUrl());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addToOrderWithAnEmptySlotSaysWhatIsMissingAndStays() throws Exception {
        pickQuantity();
        pickPhoto("photo1");

        activity.findViewById(ResourceIds.id.add_to_order_button).performClick();
        idle();

        // With photo2 empty, the press shows a dialog naming the missing photo for "frame" and
        // saves nothing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(ResourceIds.string.missing_one_photo, "frame"),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertTrue(DynamicItemManager.getInstance().getItems().isEmpty());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aFilledSlotOpensThePhotoEditorAndShowsThePhotoWhereItWasPlaced() throws Exception {
        String path = pickPhoto("photo1");

        pcuView.getPhotoView("photo1").getImageTouchView().performClick();
        ShadowActivity shadow = shadowOf(activity);
        // A filled slot launches PhotoEditActivity with the slot's photo and its slot name as
        // extras.
        Intent edit = shadow.getNextStartedActivityForResult().intent;
        assertEquals(PhotoEditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(path, ((WDPhoto) edit.getParcelableExtra("photo")).getImageUrl());
        assertEquals("photo1", edit.getStringExtra("slot_name"));

        // The editor's answer places the photo at -20, -10 with scale 2 for slot photo1.
        ImageMeta placed = new ImageMeta();
        placed.x = -20;
        placed.y = -10;
        placed.scale = 2;
        shadow.receiveResult(edit, Activity.RESULT_OK, new Intent()
                .putExtra("slot_name", "photo1").putExtra("photoeditinfo", placed));
        idle();

        PCUView.ViewParams params = pcuView.getPhotoView("photo1").getViewParams();
        // An edited placement turns auto-fit off and carries x and scale into the slot's edit
        // info; the item marks the photo as edited.
        assertFalse(params.autoFit);
        assertEquals(-20f, params.editInfo.originX, 0f);
        assertEquals(2f, params.editInfo.scale, 0f);
        assertTrue(DynamicItemManager.getInstance().getItem("frames--8x10").getPhoto("photo1").isEdited());
    }
}
