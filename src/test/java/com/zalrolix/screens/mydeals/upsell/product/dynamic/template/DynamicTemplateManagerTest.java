/*
 * Tests loading product configs and templates into the DynamicTemplateManager and
 * DynamicPcuManager singletons. Setup installs a frames upsell and empties the layout map;
 * teardown clears frame items and resets UpsellManager, because all this state outlives a test.
 * designerConfig reads the shared fixture and is reused by other tests. The tests cover a full
 * config load, a step element given as null, the gift entry's carousel and fonts, and a package
 * fetched and unzipped from the BackendRule server before being served from cache.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Typeface;

import com.alnoro.backend.BackendRule;
import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.basetemplate.font.FontItem;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPcuManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.DynamicFragment;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class DynamicTemplateManagerTest {

    @Rule
    public BackendRule backend = new BackendRule();

    @Before
    public void startFramesUpsell() throws Exception {
        ProductFactory.UpsellItem upsell = ProductFactory.getInstance()
                .createDynamicItem(new JSONObject().put("pcu_name", "frames"), null);
        UpsellManager.getInstance().setCurrentUpsell(upsell);
        // Emptied here so layouts left by earlier tests do not show up in the maps checked below.
        DynamicTemplateManager.getInstance().getLayouts().clear();
    }

    @After
    public void clear() {
        DynamicItemManager.getInstance().clearItems("frames");
        UpsellManager.getInstance().reset();
    }

    /**
     * Returns a fresh JSONObject on each call, so callers may edit it without affecting one
     * another.
     */
    public static JSONObject designerConfig() {
        InputStream in = DynamicTemplateManagerTest.class.getResourceAsStream("/com/alnoro/backend/config_sets.json");
        try {
            // The "\\A" delimiter makes next() return the whole stream as one token. Any failure
            // is rethrown unchecked, so callers need no throws clause.
            return new JSONObject(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void configGivesTheProductsOptionDesignsPagesStepsAndColours() {
        DynamicTemplateManager.getInstance().loadFromJson(designerConfig());

        DynamicPcuManager pcu = DynamicPcuManager.getInstance();
        assertEquals("Frame", pcu.getOption().unitName);
        assertEquals(DynamicTemplateManager.TemplateType.DynamicTemplateV1, pcu.getTemplateType());
        assertEquals("Add to order", pcu.getTemplateConfig("designer").ctaButtonStyle.text);
        assertEquals("frames", pcu.getSubProductTemplate("frames--8x10").getGroupKey());
        assertEquals("frame_portrait", pcu.getLayoutElement("frames--8x10", "single").getTemplateKey());
        // The page's left inset is 40.
        assertEquals(40f, pcu.getTemplateByKey("frame_portrait", null).left, 0f);
        // a 2400 x 3000 design is drawn on the portrait page
        assertEquals("frame_portrait", pcu.getTemplateBySize(2400, 3000, null).id);
        // The palette comes back as ARGB ints.
        assertArrayEquals(new int[]{0xFFFFFFFF, 0xFF212121},
                DynamicTemplateManager.getInstance().getColorPalettes().get("frames"));
        // Banner configs are keyed by state, and "normal" holds the banner text.
        assertEquals("Frame your photos", pcu.getBannerConfigs().get("normal").optString("text"));
    }

    @Test
    public void aStepElementGivenAsNullIsLeftOutAndTheConfigStillLoads() throws Exception {
        JSONObject config = designerConfig();
        // Sets only no_thanks to JSON null and leaves the designer's other elements in place.
        config.getJSONObject("dynamic_pcu").getJSONObject("options").getJSONObject("frames")
                .getJSONObject("user_flow").getJSONObject("designer").put("no_thanks", JSONObject.NULL);
        DynamicTemplateManager.getInstance().loadFromJson(config);

        UpsellTemplateConfig designer = DynamicPcuManager.getInstance().getTemplateConfig("designer");
        // The null element becomes a null style, while the step's other elements still parse.
        assertNull(designer.noThanksStyle);
        assertEquals("Add to order", designer.ctaButtonStyle.text);
    }

    @Test
    public void giftEntryGetsItsDesignsCarouselAndBundledFonts() throws Exception {
        DynamicTemplateManager.getInstance().loadFromJson(designerConfig());

        DynamicTemplateManager store = DynamicTemplateManager.getInstance();
        assertEquals(Arrays.asList("blanket"), store.getCarouselSubproductIds().get("giftblanket"));
        // Gift slots are stored as fractions; 0.1 is the photo's x on the blanket.
        assertEquals(0.1f, store.getLayouts().get("giftblanket").get("blanket").getElements().get(0).getImageSlot("p1").slotX, 1e-6);
        List<FontItem> fonts = store.getFonts().get("giftblanket");
        assertEquals(9, fonts.size());
        for (FontItem font : fonts) {
            // Each of the nine fonts is bundled, and its face path must name an app asset for
            // createFromAsset.
            assertTrue(font.isLocal());
            assertNotNull(Typeface.createFromAsset(ActivityNames.getApplication().getAssets(), font.getFaceUrl()));
        }
    }

    @Test
    public void theTemplateActivityFetchesTheProductsPackageAndOpensItsFirstDesign() throws Exception {
        // The config carries only the pcu type, so the option, skus and designs checked below can
        // only come from the fetched package.
        DynamicPcuManager.getInstance().parseConfig(new JSONObject("{\"options\": {\"frames\": {\"pcu_type\": \"frames\"}}}"));
        Intent intent = new Intent(ActivityNames.getApplication(), MDUpsellTemplateActivity.class)
                .putExtra("INTENT_PARAM_PRODUCT", ProductType.DYNAMIC);
        MDUpsellTemplateActivity activity = Robolectric.buildActivity(MDUpsellTemplateActivity.class, intent).setup().get();
        // A visible DynamicFragment shows that the fetch, unzip and parse finished.
        BackendRule.await(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(shown -> shown instanceof DynamicFragment && shown.isVisible()));

        File unzipped = new File(ActivityNames.getApplication().getFilesDir(), "PCUTemplates/frames");
        // The package unzips to three entries under PCUTemplates/frames in the files dir.
        assertEquals(3, unzipped.list().length);
        DynamicPcuManager pcu = DynamicPcuManager.getInstance();
        // the option and skus came with the package
        assertEquals("Frames", pcu.getOption().unitNamePlural);
        assertEquals(2, UpsellManager.getInstance().getCurrentItem().getProducts().size());
        // designs by weight, the first one open
        assertEquals(Arrays.asList("frames--8x10", "frames--5x7"), pcu.getTemplateIds());
        assertEquals("frames--8x10", ((DynamicFragment) activity.getSupportFragmentManager().getFragments().stream()
                .filter(shown -> shown instanceof DynamicFragment).findFirst().get()).getPageKey());
        SubProductTemplate design = pcu.getSubProductTemplate("frames--8x10");
        assertEquals(2400, design.getWidth());
        // The single layout's alternative is "double", which rotate would switch to.
        assertEquals("double", design.getAlternativeLayout("single").getKey());
        assertEquals("caption", design.getLayout("single").getMaskItems().get(0).name);
        assertNotNull(pcu.getTemplateConfig("edit_photo"));
        // The templates request carried the product name "frames".
        assertTrue(backend.server.received("pcu/templates").get(0).containsValue("frames"));

        ProductFactory.ProductInfo product = ProductFactory.getInstance()
                .parseProduct("frame_8x10", new JSONObject().put("product_id", "frames"));
        // loaded designs answer at once; a package already unzipped is not fetched again
        final JSONObject[] cached = {null};
        DynamicTemplateManager.fetchDynamicTemplateIfNeed(ActivityNames.getApplication(), pcu.getOption(), product,
                new ApiCallback<JSONObject>() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        cached[0] = data;
                    }
                });
        // cached[0] is read right after the call, so this relies on onSuccess running before
        // fetchDynamicTemplateIfNeed returns.
        assertTrue(cached[0].getBoolean("success"));
        // Still one templates request: designs already loaded are answered without the server.
        assertEquals(1, backend.server.received("pcu/templates").size());
        // Clearing the layouts makes the next parse go back to the server.
        DynamicTemplateManager.getInstance().getLayouts().clear();
        DynamicTemplateManager.getAndParseTemplate(pcu.getOption(), product).blockingFirst();
        // The templates list is requested again, but the zip count stays 1 because the package
        // already on disk is reused.
        assertEquals(2, backend.server.received("pcu/templates").size());
        assertEquals(1, backend.server.received("pcu/package/frames.zip").size());
        assertEquals(3, pcu.getSubProductTemplates().size());
    }
}
