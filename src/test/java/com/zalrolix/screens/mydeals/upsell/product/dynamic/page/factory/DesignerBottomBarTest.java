/*
 * Drives the frame designer's bottom bar inside a full template activity. Setup builds a frames
 * upsell with one 8x10 product and edits the shared fixture config before loading it into
 * DynamicTemplateManager. The edit replaces the designer step and adds a three-photo "triple"
 * layout as the rotate target. Saved frame items are cleared before and after, because
 * DynamicItemManager is a shared singleton. The test clicks add text, enters a caption and taps
 * rotate, reading the bar and the stored item after each step.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoro.backend.BackendRule;
import com.zalrolix.mydeaslib.ResourceIds;
import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.RotateTextView;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManagerTest;

import org.json.JSONArray;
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


/**
 * The frame designer's bottom bar, built from the designer step's config: the add-text button and
 * the rotate button, which moves the design to its other layout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DesignerBottomBarTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Before
    public void loadFramesWithBarControls() throws Exception {
        ProductFactory.UpsellItem upsell = ProductFactory.getInstance()
                .createDynamicItem(new JSONObject().put("pcu_name", "frames"), ProductType.DYNAMIC);
        upsell.getProducts().add(ProductFactory.getInstance().parseProduct("frame_8x10", new JSONObject()));
        UpsellManager.getInstance().setCurrentUpsell(upsell);

        JSONObject config = DynamicTemplateManagerTest.designerConfig();
        // put replaces the whole designer entry, so only the elements listed here exist for this
        // step. The warning icon has show false, which leaves two controls.
        config.getJSONObject("dynamic_pcu").getJSONObject("options").getJSONObject("frames")
                .getJSONObject("user_flow").put("designer", new JSONObject("{\"title\": {\"show\": true, \"text\": \"Design\"},"
                        + " \"back\": {\"show\": true}, \"banner\": {\"show\": false}, \"no_thanks\": {\"show\": false},"
                        + " \"cta_button\": {\"show\": true, \"text\": \"Add to order\"},"
                        + " \"rotate_button\": {\"show\": true, \"index\": 2, \"text\": \"Rotate\"},"
                        + " \"add_text_button\": {\"show\": true, \"index\": 1},"
                        + " \"warning_icon\": {\"show\": false, \"index\": 3}}"));
        JSONArray layouts = config.getJSONObject("templates").getJSONObject("frames")
                .getJSONObject("frames--8x10").getJSONArray("layouts");
        // Pointing the first layout at "triple", and the new layout back at "single", gives rotate
        // a target in each direction.
        layouts.getJSONObject(0).put("alternative", "triple");
        // The three photos sit at y 0, 0.35 and 0.7, each 0.3 high; the final slot count of 3
        // checks this layout.
        layouts.put(new JSONObject("{\"key\": \"triple\", \"template\": \"frame_portrait\", \"style\": \"black\","
                + " \"alternative\": \"single\", \"photos\": [{\"name\": \"photo1\", \"h\": 0.3},"
                + " {\"name\": \"photo2\", \"y\": 0.35, \"h\": 0.3}, {\"name\": \"photo3\", \"y\": 0.7, \"h\": 0.3}]}"));
        DynamicTemplateManager.getInstance().loadFromJson(config);
        // Removes any frame design saved by earlier tests, so the design starts without a caption.
        DynamicItemManager.getInstance().clearItems("frames");
    }

    @After
    public void clearDesigns() {
        DynamicItemManager.getInstance().clearItems("frames");
    }

    @Test
    public void barHoldsTheShownControlsInOrderAddTextWritesTheCaptionAndRotateRebuildsTheDesignOnItsOtherLayout() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MDUpsellTemplateActivity.class)
                .putExtra("INTENT_PARAM_PRODUCT", ProductType.DYNAMIC);
        MDUpsellTemplateActivity activity = Robolectric.buildActivity(MDUpsellTemplateActivity.class, intent).setup().get();
        // Runs the work posted during setup so that the bar and its controls exist before they are
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout bar = activity.findViewById(ResourceIds.id.bottom_layout);
        // The controls row is the bar's first child.
        LinearLayout controls = (LinearLayout) bar.getChildAt(0);
        // Only shown elements are added, ordered by index: add text (1) comes before rotate (2),
        // and the hidden warning icon (3) is left out.
        assertEquals(2, controls.getChildCount());
        TextView addText = (TextView) controls.getChildAt(0);
        assertEquals("Add text", addText.getText().toString());
        assertEquals(View.VISIBLE, addText.getVisibility());
        // add text opens the design's caption on the text page; once written, the button edits it
        addText.performClick();
        // Lets the text page open before its caption field is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((android.widget.EditText) activity.findViewById(ResourceIds.id.caption_edit)).setText("Hello");
        activity.findViewById(ResourceIds.id.done_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The row is read from the bar again, so the check still holds if the bar rebuilt its
        // controls after the caption was saved.
        controls = (LinearLayout) bar.getChildAt(0);
        assertEquals("Edit text", ((TextView) controls.getChildAt(0)).getText().toString());
        RotateTextView rotate = (RotateTextView) controls.getChildAt(1);
        assertEquals("Rotate", rotate.getText().toString());
        assertTrue(rotate.isEnabled());

        rotate.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The design is stored under the template key "frames--8x10" from the fixture.
        DynamicItem item = DynamicItemManager.getInstance().getItem("frames--8x10");
        assertEquals("triple", item.getLayoutKey());
        // "black" is the style of the triple layout, so the theme follows the new layout.
        assertEquals("black", item.getThemeKey());
        // The designer fragment is taken from NewPhotoState.
        DynamicFragment designer = (DynamicFragment) NewPhotoState.INSTANCE.getFragment();
        // 3 matches the triple layout's three photo slots, so the view was rebuilt on the new
        // layout.
        assertEquals(3, designer.pcuView.getPhotoSlotIds().size());
    }
}
