package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.zalrolix.mydeaslib.ResourceIds;
import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManagerTest;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DynamicPagesTest {

    /** Hosts a page the way the upsell template activity does, and notes where it is sent. */
    public static class Host extends MDBaseUpsellActivity {
        final List<String> shown = new ArrayList<>();

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout container = new FrameLayout(this);
            containerId = View.generateViewId();
            container.setId(containerId);
            setContentView(container);
        }

        private int containerId;

        void show(Fragment page) {
            getSupportFragmentManager().beginTransaction().add(containerId, page).commitNow();
            ShadowLooper.idleMainLooper();
        }

        @Override
        public Button getActionButton() {
            return null;
        }

        @Override
        public void showViewPager() {
        }

        @Override
        public void showItemFragment(String templateId) {
        }

        @Override
        public void showDesignerFragment(String templateId) {
            shown.add("designer " + templateId);
        }

        @Override
        public void showTextEdit(String templateId, int pos) {
        }

        @Override
        public void showConfirmDialog() {
            shown.add("confirm");
        }

        @Override
        public void skipUpsell() {
            shown.add("skip");
        }
    }

    private Host host;

    @Before
    public void loadFrames() throws Exception {
        ProductFactory.UpsellItem upsell = ProductFactory.getInstance()
                .createDynamicItem(new JSONObject().put("pcu_name", "frames"), null);
        upsell.getProducts().add(ProductFactory.getInstance().parseProduct("frame_8x10", new JSONObject()));
        upsell.getProducts().add(ProductFactory.getInstance().parseProduct("frame_5x7", new JSONObject()));
        UpsellManager.getInstance().setCurrentUpsell(upsell);
        DynamicTemplateManager.getInstance().loadFromJson(DynamicTemplateManagerTest.designerConfig());
        DynamicItemManager.getInstance().clearItems("frames");
        host = Robolectric.buildActivity(Host.class).setup().get();
    }

    @Test
    public void pickerOffersEachDesignAndBackLeavesWithoutDesigns() {
        DynamicViewPagerFragment page = new DynamicViewPagerFragment();
        host.show(page);

        RecyclerView.Adapter<?> pages = ((ViewPager2) page.getView()).getAdapter();
        assertEquals(1, pages.getItemCount());
        host.findViewById(ResourceIds.id.choose_button).performClick();
        page.handleBack();

        assertEquals(List.of("designer frames--8x10", "skip"), host.shown);
    }

    @Test
    public void chosenSizeIsTheDesignsSize() {
        DynamicSizeFragment page = new DynamicSizeFragment();
        page.setTemplateId("frames--8x10");
        host.show(page);

        android.view.ViewGroup sizes = (android.view.ViewGroup) ((android.view.ViewGroup) page.getView()).getChildAt(0);
        assertEquals(2, sizes.getChildCount());
        sizes.getChildAt(1).performClick();

        assertEquals("frame_5x7", DynamicItemManager.getInstance().getItem("frames--8x10").getSizeKey());
        assertTrue(host.shown.contains("designer frames--8x10"));
    }
}
