/*
 * Drives MDUpsellTemplateActivity under Robolectric on a 360 by 640 dp screen, with BackendRule
 * standing in for the backend. Setup builds a mug upsell with one product and two templates, mug_a
 * and mug_b. It makes that upsell current and loads matching templates into
 * DynamicTemplateManager, so the picker, designer and checkout all read the same keys. A status
 * listener records each callback as a string in the heard list, and tests compare that list with
 * what they expect. Cleanup unregisters the listener and empties the design, cart, dynamic item
 * and upsell singletons the activity writes to.
 */
package com.zalrolix.screens.mydeals.upsell.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.alnoro.backend.BackendRule;
import com.alnoro.jallator.workflow.pages.upsell.template.LastEditTemplate;
import com.zalrolix.MyDealsCallbacks;
import com.zalrolix.MyDealsUpsellHelper;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.mydeaslib.MyDealsProduct;
import com.zalrolix.mydeaslib.ResourceIds;
import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellSource;
import com.zalrolix.screens.mydeals.upsell.base.DesignItemManager;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.TemplateSelection;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManager;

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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A mug upsell through the template activity: the template picker, the designer with the picked
 * photo in the template, caption editing, and Next handing the design to the cart and checkout;
 * back, the discard question and "no thanks" of a dynamic upsell opened for the order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MDUpsellTemplateActivityTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Callbacks are recorded in order as "no thanks", "back <entry point> <action>" or "checkout";
     * onGoFPUpsell is not recorded.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void startMugUpsell() throws Exception {
        // The pcu name "mugs" matches the "mugs" template group and the dynamic_pcu option loaded
        // below, which is what links the upsell to its templates.
        ProductFactory.UpsellItem upsell = ProductFactory.getInstance()
                .createDynamicItem(new JSONObject().put("pcu_name", "mugs"), ProductType.MUG);
        upsell.getProducts().add(ProductFactory.getInstance().parseProduct("mug_11oz", new JSONObject().put("type", "mug")));
        // mug_a is 800 by 400 and has a photo area from 200,50 to 600,350, which is half the width
        // and starts a quarter in; mug_b has no area. The photo size checks in the first test
        // follow from these numbers.
        upsell.setListItem(new JSONObject("{\"mug_a\": {\"width\": 800, \"height\": 400,"
                + " \"left\": 200, \"top\": 50, \"right\": 600, \"bottom\": 350}, \"mug_b\": {\"width\": 800, \"height\": 400}}"));
        UpsellManager.getInstance().setCurrentUpsell(upsell);
        // Template keys here must match the list item keys above; the picker later shows exactly
        // these two.
        DynamicTemplateManager.getInstance().loadFromJson(new JSONObject("{\"templates\": {\"mugs\": {"
                + "\"mug_a\": {\"group\": \"mugs\", \"width\": 800, \"height\": 400, \"layouts\": []},"
                + "\"mug_b\": {\"group\": \"mugs\", \"width\": 800, \"height\": 400, \"layouts\": []}}},"
                + "\"dynamic_pcu\": {\"options\": {\"mugs\": {\"template_type\": \"dynamic_v1\", \"pcu_type\": \"mugs\"}}}}"));
        MyDealsCallbacks.setMyDealsStatusListener(new MyDealsCallbacks.MyDealsStatusListener() {
            @Override
            public void onNoThanks(FragmentActivity activity) {
                heard.add("no thanks");
            }

            @Override
            public void onBack(MyDealsCallbacks.MyDealsEntryPoint entryPoint, MyDealsCallbacks.MyDealsAction action) {
                heard.add("back " + entryPoint + " " + action);
            }

            @Override
            public void onGoFPUpsell(ProductType productType, MyDealsProduct deal, boolean forEditor, UpsellSource upsellSource) {
            }

            @Override
            public void onCheckOut(boolean launchMainActivityAtBack) {
                heard.add("checkout");
            }
        });
    }

    @After
    public void clear() {
        MyDealsCallbacks.setMyDealsStatusListener(null);
        // The activity saves the mug design through DesignItemManager, so it is cleared with the
        // cart and the dynamic items.
        DesignItemManager.of(ProductType.MUG).clear();
        MDCart.getInstance().getItems().clear();
        DynamicItemManager.getInstance().getItems().clear();
        UpsellManager.getInstance().reset();
    }

    /**
     * Clicks and results post their work to the main looper, so tests idle it before asserting on
     * the views.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mugIsDesignedWithPhotoAndCaptionThenCheckedOut() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MDUpsellTemplateActivity.class)
                .putExtra("INTENT_PARAM_PRODUCT", ProductType.MUG);
        MDUpsellTemplateActivity activity = Robolectric.buildActivity(MDUpsellTemplateActivity.class, intent).setup().get();
        idle();

        // The picker offers both mug templates; the first is chosen.
        ViewPager2 pager = activity.findViewById(ResourceIds.id.pager);
        // One picker page for each of the two loaded templates.
        assertEquals(2, pager.getAdapter().getItemCount());
        // The first child of a ViewPager2 is its inner RecyclerView, and the first child of that
        // is the page for mug_a.
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        pages.getChildAt(0).findViewById(ResourceIds.id.choose_button).performClick();
        idle();
        assertEquals("Design your mug", ((TextView) activity.findViewById(ResourceIds.id.toolbar_title)).getText().toString());
        // The Next action button stays invisible until a photo is placed.
        assertEquals(View.INVISIBLE, activity.getActionButton().getVisibility());

        // A photo is picked for the design: it fills the template's photo area (the template's
        // shape, twice as wide as high) and Next appears.
        View designer = activity.findViewById(ResourceIds.id.preview_layout);
        // The designer takes the template's 800 by 400 shape, so its height is half its width; a
        // 640 px wide designer would be 320 px high.
        assertEquals(designer.getWidth() / 2, designer.getHeight());
        // The add photo button is looked up from the designer's root view rather than from the
        // activity.
        designer.getRootView().findViewById(ResourceIds.id.add_photo_button).performClick();
        ShadowActivity shadow = shadowOf(activity);
        // Tapping add photo launches SelectPhotoActivity for a result; receiveResult returns one
        // picked path as if the user had chosen it.
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(SelectPhotoActivity.class.getName(), pick.getComponent().getClassName());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                SelectPhotoActivity.EXTRA_PICKED_PATHS, new ArrayList<>(Collections.singletonList("/sdcard/photo.jpg"))));
        idle();
        View photo = activity.findViewById(ResourceIds.id.photo_image);
        // The photo area runs from 200 to 600 of 800, so its width is half the designer and its
        // left edge a quarter; a 640 px designer gives 320 px at 160.
        assertEquals(designer.getWidth() / 2, photo.getWidth());
        assertEquals(designer.getWidth() / 4, photo.getLeft());
        // A placed photo makes the Next button appear.
        assertEquals(View.VISIBLE, activity.getActionButton().getVisibility());

        // The caption is written on the text page and shows under the design.
        activity.findViewById(ResourceIds.id.edit_text_button).performClick();
        idle();
        ((EditText) activity.findViewById(ResourceIds.id.caption_edit)).setText("Happy birthday");
        activity.findViewById(ResourceIds.id.done_button).performClick();
        idle();
        assertEquals("Happy birthday", ((TextView) activity.findViewById(ResourceIds.id.caption_text)).getText().toString());

        // Next puts the "mug_11oz" product into the cart, fires checkout as the only callback and
        // finishes the activity.
        activity.getActionButton().performClick();
        idle();
        assertEquals("mug_11oz", MDCart.getInstance().getItems().get(0).getProductName());
        assertEquals(Collections.singletonList("checkout"), heard);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theTemplateKeptForTheMugComesBackAsItsLastEdited() {
        // The template id set on TemplateSelection is what LastEditTemplate gets back once it
        // loads its last edited id.
        TemplateSelection.getInstance().setTemplateId("mug_b");

        LastEditTemplate.getInstance().loadLastEditTemplateId();
        assertEquals("mug_b", LastEditTemplate.getInstance().getLastEditTemplateId());
    }

    @Test
    public void backLeavesWhenNothingIsDesignedAndAsksBeforeADesignIsDiscarded() throws Exception {
        // A DYNAMIC upsell opened through MyDealsUpsellHelper, so the activity receives the intent
        // a real caller would build.
        ProductFactory.UpsellItem upsell = ProductFactory.getInstance()
                .createDynamicItem(new JSONObject().put("pcu_name", "mugs"), ProductType.DYNAMIC);
        upsell.getProducts().add(ProductFactory.getInstance().parseProduct("dynamic_mug", new JSONObject().put("type", "dynamic")));
        UpsellManager.getInstance().setCurrentUpsell(upsell);
        Activity caller = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MyDealsUpsellHelper.getInstance().openUpsellTemplate(caller);
        // The helper starts the activity from the caller; Robolectric records that intent instead
        // of launching it.
        Intent intent = shadowOf(caller).getNextStartedActivity();

        MDUpsellTemplateActivity activity = Robolectric.buildActivity(MDUpsellTemplateActivity.class, intent).setup().get();
        idle();
        // With nothing designed, back reports entry point PCU with action NO_THANKS and finishes
        // at once.
        activity.onBackPressed();
        assertEquals(Collections.singletonList("back PCU NO_THANKS"), heard);
        assertTrue(activity.isFinishing());

        // A design in the cart: back asks first, and discarding takes the product out of the cart.
        MDCart.MDCartItem item = new MDCart.MDCartItem();
        item.setProductName("dynamic_mug");
        MDCart.getInstance().addItem(item);
        DynamicItemManager.getInstance().saveItem(new DynamicItem("mug_a", null, "mugs"));
        // A fresh activity from the same intent sees the saved design.
        activity = Robolectric.buildActivity(MDUpsellTemplateActivity.class, intent).setup().get();
        idle();
        activity.onBackPressed();
        // Back now waits for an answer to the discard dialog instead of finishing.
        assertFalse(activity.isFinishing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(MDCart.getInstance().getItems(ProductType.DYNAMIC).isEmpty());
        assertTrue(activity.isFinishing());

        // The no thanks menu item sends onNoThanks, which becomes the last recorded callback.
        shadowOf(activity).clickMenuItem(ResourceIds.id.action_no_thanks);
        assertEquals("no thanks", heard.get(heard.size() - 1));
    }
}
