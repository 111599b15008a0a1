package com.zalrolix.screens.mydeals.upsell.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.zalrolix.MyDealsCallbacks;
import com.zalrolix.common.MDCart;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoActivity;
import com.zalrolix.fpnl.R;
import com.zalrolix.mydeaslib.MyDealsProduct;
import com.zalrolix.mydeaslib.ResourceIds;
import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.UpsellSource;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.mug.page.MugFragment;
import com.zalrolix.screens.mydeals.upsell.product.mug.page.MugTextEditFragment;
import com.zalrolix.screens.mydeals.upsell.product.mug.page.MugViewPagerFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Timer;

/**
 * A mug through the product screens: its templates, the designer with the picked photo in the
 * template's photo area, the caption page, and Next putting the design in the MyDeals cart and the
 * cart to checkout. The host stands in for the template activity, which swaps the pages the same
 * way.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ProductScreensTest {

    public static class Host extends MDBaseUpsellActivity {
        private final MugFragment designer = new MugFragment();
        private final MugTextEditFragment textEdit = new MugTextEditFragment();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme_NoActionBar);
            super.onCreate(savedInstanceState);
            setContentView(ResourceIds.layout.activity_md_upsell_template);
            productType = ProductType.MUG;
        }

        private void show(Fragment fragment) {
            getSupportFragmentManager().beginTransaction().replace(ResourceIds.id.fragment_container, fragment).commitNow();
        }

        public Button getActionButton() {
            return findViewById(ResourceIds.id.next_button);
        }

        public void showViewPager() {
            show(new MugViewPagerFragment());
        }

        public void showItemFragment(String templateId) {
        }

        public void showDesignerFragment(String templateId) {
            designer.setTemplateId(templateId);
            show(designer);
        }

        public void showTextEdit(String templateId, int pos) {
            textEdit.setTemplateId(templateId);
            show(textEdit);
        }

        public void showConfirmDialog() {
        }

        public void skipUpsell() {
        }
    }

    private boolean checkedOut;

    @Before
    public void listen() {
        MyDealsCallbacks.setMyDealsStatusListener(new MyDealsCallbacks.MyDealsStatusListener() {
            @Override
            public void onNoThanks(FragmentActivity activity) {
            }

            @Override
            public void onBack(MyDealsCallbacks.MyDealsEntryPoint entryPoint, MyDealsCallbacks.MyDealsAction action) {
            }

            @Override
            public void onGoFPUpsell(ProductType productType, MyDealsProduct deal, boolean forEditor, UpsellSource upsellSource) {
            }

            @Override
            public void onCheckOut(boolean launchMainActivityAtBack) {
                checkedOut = true;
            }
        });
    }

    @After
    public void clear() {
        MyDealsCallbacks.setMyDealsStatusListener(null);
        DesignItemManager.of(ProductType.MUG).clear();
        MDCart.getInstance().getItems().clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mugIsDesignedWithPhotoAndCaptionAndGoesToTheCart() throws Exception {
        ProductFactory.UpsellItem upsell = ProductFactory.getInstance()
                .createDynamicItem(new JSONObject().put("pcu_name", "mugs"), ProductType.MUG);
        upsell.getProducts().add(ProductFactory.getInstance().parseProduct("mug_11oz", new JSONObject().put("type", "mug")));
        upsell.setListItem(new JSONObject("{\"mug_a\": {\"width\": 800, \"height\": 400,"
                + " \"left\": 200, \"top\": 50, \"right\": 600, \"bottom\": 350}, \"mug_b\": {\"width\": 800, \"height\": 400}}"));
        UpsellManager.getInstance().setCurrentUpsell(upsell);
        DynamicTemplateManager.getInstance().loadFromJson(new JSONObject("{\"templates\": {\"mugs\": {"
                + "\"mug_a\": {\"group\": \"mugs\", \"width\": 800, \"height\": 400, \"layouts\": []},"
                + "\"mug_b\": {\"group\": \"mugs\", \"width\": 800, \"height\": 400, \"layouts\": []}}},"
                + "\"dynamic_pcu\": {\"options\": {\"mugs\": {\"template_type\": \"dynamic_v1\", \"pcu_type\": \"mugs\"}}}}"));
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        host.showViewPager();
        idle();

        // Both mug templates are offered; the first is chosen.
        ViewPager2 pager = host.findViewById(ResourceIds.id.pager);
        assertEquals(2, pager.getAdapter().getItemCount());
        ((RecyclerView) pager.getChildAt(0)).getChildAt(0).findViewById(ResourceIds.id.choose_button).performClick();
        idle();
        assertFalse(host.designer.canProceed());

        // The picked photo covers the template's photo area (a quarter in from the left, half as wide).
        host.findViewById(ResourceIds.id.add_photo_button).performClick();
        ShadowActivity shadow = shadowOf(host);
        Intent pick = shadow.getNextStartedActivityForResult().intent;
        assertEquals(SelectPhotoActivity.class.getName(), pick.getComponent().getClassName());
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().putStringArrayListExtra(
                SelectPhotoActivity.EXTRA_PICKED_PATHS, new ArrayList<>(Collections.singletonList("/sdcard/photo.jpg"))));
        idle();
        View preview = host.findViewById(ResourceIds.id.preview_layout);
        View photo = host.findViewById(ResourceIds.id.photo_image);
        assertEquals(preview.getWidth() / 2, preview.getHeight());
        assertEquals(preview.getWidth() / 2, photo.getWidth());
        assertEquals(preview.getWidth() / 4, photo.getLeft());
        assertEquals(View.VISIBLE, host.getActionButton().getVisibility());

        // The caption is written on its page and shows under the design.
        host.findViewById(ResourceIds.id.edit_text_button).performClick();
        idle();
        ((EditText) host.findViewById(ResourceIds.id.caption_edit)).setText("Happy birthday");
        host.findViewById(ResourceIds.id.done_button).performClick();
        idle();
        assertEquals("Happy birthday", ((TextView) host.findViewById(ResourceIds.id.caption_text)).getText().toString());

        assertTrue(host.designer.canProceed());
        host.designer.onNext();
        assertEquals("mug_11oz", MDCart.getInstance().getItems().get(0).getProductName());

        // Going on hands the cart to checkout and closes the upsell.
        host.goNext(new Timer());
        assertTrue(checkedOut);
        assertTrue(host.isFinishing());
    }
}
