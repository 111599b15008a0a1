package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnoro.backend.BackendRule;
import com.alnoro.wrenda.commonlibrary.region.RegionPricing;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.mydeaslib.ResourceIds;
import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.RotateTextView;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.TitleSwitchView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The frame designer's bottom bar, built from the designer step's config: the add-text button and
 * the rotate button, which moves the design to its other layout; the low-resolution warning, the
 * add-on checkbox and the border switch, which moves the design to the bordered size.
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
        config.getJSONObject("dynamic_pcu").getJSONObject("options").getJSONObject("frames")
                .getJSONObject("user_flow").put("designer", new JSONObject("{\"title\": {\"show\": true, \"text\": \"Design\"},"
                        + " \"back\": {\"show\": true}, \"banner\": {\"show\": false}, \"no_thanks\": {\"show\": false},"
                        + " \"cta_button\": {\"show\": true, \"text\": \"Add to order\"},"
                        + " \"rotate_button\": {\"show\": true, \"index\": 2, \"text\": \"Rotate\"},"
                        + " \"add_text_button\": {\"show\": true, \"index\": 1},"
                        + " \"warning_icon\": {\"show\": false, \"index\": 3}}"));
        JSONArray layouts = config.getJSONObject("templates").getJSONObject("frames")
                .getJSONObject("frames--8x10").getJSONArray("layouts");
        layouts.getJSONObject(0).put("alternative", "triple");
        layouts.put(new JSONObject("{\"key\": \"triple\", \"template\": \"frame_portrait\", \"style\": \"black\","
                + " \"alternative\": \"single\", \"photos\": [{\"name\": \"photo1\", \"h\": 0.3},"
                + " {\"name\": \"photo2\", \"y\": 0.35, \"h\": 0.3}, {\"name\": \"photo3\", \"y\": 0.7, \"h\": 0.3}]}"));
        DynamicTemplateManager.getInstance().loadFromJson(config);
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
        shadowOf(Looper.getMainLooper()).idle();

        LinearLayout bar = activity.findViewById(ResourceIds.id.bottom_layout);
        LinearLayout controls = (LinearLayout) bar.getChildAt(0);
        assertEquals(2, controls.getChildCount());
        TextView addText = (TextView) controls.getChildAt(0);
        assertEquals("Add text", addText.getText().toString());
        assertEquals(View.VISIBLE, addText.getVisibility());
        // add text opens the design's caption on the text page; once written, the button edits it
        addText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((android.widget.EditText) activity.findViewById(ResourceIds.id.caption_edit)).setText("Hello");
        activity.findViewById(ResourceIds.id.done_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controls = (LinearLayout) bar.getChildAt(0);
        assertEquals("Edit text", ((TextView) controls.getChildAt(0)).getText().toString());
        RotateTextView rotate = (RotateTextView) controls.getChildAt(1);
        assertEquals("Rotate", rotate.getText().toString());
        assertTrue(rotate.isEnabled());

        rotate.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        DynamicItem item = DynamicItemManager.getInstance().getItem("frames--8x10");
        assertEquals("triple", item.getLayoutKey());
        assertEquals("black", item.getThemeKey());
        DynamicFragment designer = (DynamicFragment) NewPhotoState.INSTANCE.getFragment();
        assertEquals(3, designer.pcuView.getPhotoSlotIds().size());
    }

    @Test
    public void aLowResolutionPhotoRaisesTheWarningTheAddOnTickAddsItsSkuAndTheBorderSwitchMovesToTheBorderedSize() throws Exception {
        ProductFactory.UpsellItem upsell = UpsellManager.getInstance().getCurrentUpsell();
        upsell.getProducts().clear();
        upsell.getProducts().add(ProductFactory.getInstance().parseProduct("frame_5x7", new JSONObject(
                "{\"size_list\": [{\"size\": \"5x7\", \"sku\": \"frame_5x7\"},"
                        + " {\"size\": \"8x10\", \"sku\": \"frame_8x10\", \"with_border\": true}],"
                        + " \"cart_upsells\": [{\"sku_key\": \"stand\"}]}")));
        upsell.getProducts().add(ProductFactory.getInstance().parseProduct("frame_8x10", new JSONObject()));
        upsell.getProducts().add(ProductFactory.getInstance().parseProduct("stand",
                new JSONObject("{\"size_list\": [{\"size\": \"one\", \"price\": 5}]}")));
        JSONObject config = DynamicTemplateManagerTest.designerConfig();
        // the served designer step with the three controls after its remove-background switch
        config.getJSONObject("dynamic_pcu").getJSONObject("options").getJSONObject("frames")
                .getJSONObject("user_flow").getJSONObject("designer")
                .put("warning_icon", new JSONObject("{\"show\": true, \"index\": 2}"))
                .put("add_on_checkbox", new JSONObject("{\"show\": true, \"index\": 3, \"text\": \"Add a stand for %@\"}"))
                .put("border_switch", new JSONObject("{\"show\": true, \"index\": 4, \"text\": \"Border\"}"));
        JSONObject frames = config.getJSONObject("templates").getJSONObject("frames");
        JSONObject fiveBySeven = new JSONObject(frames.getJSONObject("frames--8x10").toString());
        fiveBySeven.getJSONArray("layouts").getJSONObject(0).getJSONArray("photos")
                .getJSONObject(0).put("need_width", 800).put("need_height", 600);
        frames.put("frames--5x7", fiveBySeven);
        DynamicTemplateManager.getInstance().loadFromJson(config);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MDUpsellTemplateActivity.class)
                .putExtra("INTENT_PARAM_PRODUCT", ProductType.DYNAMIC);
        ActivityController<MDUpsellTemplateActivity> screen = Robolectric.buildActivity(MDUpsellTemplateActivity.class, intent).setup();
        MDUpsellTemplateActivity activity = screen.get();
        // the 5x7 design, the first of the two the picker offers
        activity.findViewById(ResourceIds.id.choose_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DynamicFragment designer = (DynamicFragment) NewPhotoState.INSTANCE.getFragment();
        assertEquals("frames--5x7", designer.getPageKey());
        LinearLayout controls = (LinearLayout) ((LinearLayout) activity.findViewById(ResourceIds.id.bottom_layout)).getChildAt(0);
        ImageView warning = (ImageView) controls.getChildAt(1);
        assertEquals(View.INVISIBLE, warning.getVisibility());

        // a 400 x 300 photo in the slot that needs 800 x 600: back from the picker, the warning shows
        File png = new File(activity.getCacheDir(), "small.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        designer.pcuView.getPhotoView("photo1").getImageTouchView().performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                SelectPhotoActivity.EXTRA_PICKED_PATHS, new ArrayList<>(Collections.singletonList(png.getPath()))));
        BackendRule.await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return designer.pcuView.getPhotoView("photo1").getViewParams().originalSize.x == 400;
        });
        screen.pause().resume();
        assertEquals(View.VISIBLE, warning.getVisibility());
        warning.performClick();
        assertEquals(activity.getString(com.zalrolix.mydeaslib.R.string.warning_message),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();

        CheckBox addOn = (CheckBox) ((LinearLayout) controls.getChildAt(2)).getChildAt(0);
        assertEquals("Add a stand for " + RegionPricing.getRegionPrice_EffectiveInteger(5f), addOn.getText().toString());
        addOn.performClick();
        assertEquals("stand", DynamicItemManager.getInstance().getItem("frames--5x7").getUpsells().get(0).sku);

        TitleSwitchView border = (TitleSwitchView) controls.getChildAt(3);
        assertEquals("Border", border.getBinding().title.getText().toString());
        border.getBinding().getRoot().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("frames--8x10", designer.getPageKey());
        assertEquals("frame_8x10", DynamicItemManager.getInstance().getItem("frames--8x10").getSizeKey());
    }
}
