/*
 * Runs a dynamic frames upsell through the template activity under Robolectric and checks the size
 * page that the designer opens as its next step. openFrames puts the upsell, its two products and
 * the template config into the shared singletons before it builds the activity, so the activity
 * starts on that state. The test then asks the activity for its next step, taps a size and reads
 * the result back from DynamicItemManager and the fragment that is showing. The singletons outlive
 * a single test, so clear() empties the frames items and the upsell after each one.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.alnoro.backend.BackendRule;
import com.zalrolix.mydeaslib.ResourceIds;
import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.page.MDUpsellTemplateActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManagerTest;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A frames upsell in sizes 8x10 and 5x7 in the template activity: with the size page as the step
 * after the designer, it gives the design the chosen size and returns to the designer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DynamicPagesTest {

    /**
     * JUnit needs rule fields to be public; this test never reads the rule, it only wraps each
     * test in it.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    /**
     * Null until openFrames builds it, so shownPage() and title() can only be used after
     * openFrames.
     */
    private MDUpsellTemplateActivity activity;

    /**
     * The products are added 8x10 first and 5x7 second, and the size page lists one row per
     * product in that order: row 1 is frame_5x7, which is the row the test taps and then expects
     * as the size.
     */
    private void openFrames(JSONObject config) throws Exception {
        ProductFactory.UpsellItem upsell = ProductFactory.getInstance()
                .createDynamicItem(new JSONObject().put("pcu_name", "frames"), ProductType.DYNAMIC);
        upsell.getProducts().add(ProductFactory.getInstance().parseProduct("frame_8x10", new JSONObject()));
        upsell.getProducts().add(ProductFactory.getInstance().parseProduct("frame_5x7", new JSONObject()));
        // The upsell has to be current before the activity is built, because the activity is
        // launched on ProductType.DYNAMIC and has no other link to it.
        UpsellManager.getInstance().setCurrentUpsell(upsell);
        DynamicTemplateManager.getInstance().loadFromJson(config);
        // Empties any frames item left over from an earlier test, so the item the size page writes
        // to starts fresh.
        DynamicItemManager.getInstance().clearItems("frames");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MDUpsellTemplateActivity.class)
                .putExtra("INTENT_PARAM_PRODUCT", ProductType.DYNAMIC);
        // setup() takes the activity through create, start and resume.
        activity = Robolectric.buildActivity(MDUpsellTemplateActivity.class, intent).setup().get();
        // Robolectric's main looper is paused, so fragment transactions posted during setup run
        // only when it is idled here.
        idle();
    }

    /**
     * Runs after every test, pass or fail, because these singletons would otherwise carry one
     * test's items and upsell into the next.
     */
    @After
    public void clear() {
        DynamicItemManager.getInstance().clearItems("frames");
        UpsellManager.getInstance().reset();
    }

    /**
     * Runs every task queued on the paused main looper, such as pending fragment commits and click
     * handlers.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first visible fragment in the manager's list order, or null if none is visible;
     * the casts at its call sites fail if a different page is showing.
     */
    private Fragment shownPage() {
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page.isVisible()) {
                return page;
            }
        }
        return null;
    }

    private String title() {
        return ((TextView) activity.findViewById(ResourceIds.id.toolbar_title)).getText().toString();
    }

    @Test
    public void chosenSizeIsTheDesignsSize() throws Exception {
        // The designer config comes from the template manager's test, and its frames next_step is
        // pointed at select_size so that openNextStep leads to the size page.
        JSONObject config = DynamicTemplateManagerTest.designerConfig();
        config.getJSONObject("dynamic_pcu").getJSONObject("options").getJSONObject("frames").put("next_step", "select_size");
        openFrames(config);

        // the step the designer opens once its design is saved
        activity.openNextStep("frames--8x10");
        idle();
        assertEquals("Choose a size", title());
        // The size rows sit in the first child of the size fragment's root view.
        ViewGroup sizes = (ViewGroup) ((ViewGroup) ((DynamicSizeFragment) shownPage()).getView()).getChildAt(0);
        // One row for each of the two products added in openFrames.
        assertEquals(2, sizes.getChildCount());
        // Row 1 is the second product, frame_5x7.
        sizes.getChildAt(1).performClick();
        idle();

        // The size is written onto the item under the key the step was opened with, even though
        // that key names 8x10.
        assertEquals("frame_5x7", DynamicItemManager.getInstance().getItem("frames--8x10").getSizeKey());
        // After the pick, the shown page is back to a DynamicFragment on the same page key, which
        // is the return to the designer.
        assertEquals("frames--8x10", ((DynamicFragment) shownPage()).getPageKey());
    }
}
