/*
 * Turns a frame design into a PCUView, using the designer config from DynamicTemplateManagerTest
 * with a "frames" upsell as current. GraphicsMode NATIVE makes Robolectric use real Android
 * graphics, so a written PNG can be decoded into the slot's drawable. The test gives the
 * frames--8x10 item a photo in photo1 and computes view parameters for the frame_portrait page in
 * a 400 by 600 container. It then builds the view from those parameters and the item's photo and
 * text slot names, and checks the placement, the photo paths and the caption colour.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.RectF;
import android.view.View;
import android.widget.TextView;

import com.zalrolix.fplib.workflow.edit.PhotoEditActivityTest;
import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.layout.SlotLayoutParams;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicPhoto;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManagerTest;
import com.zalrolix.views.pcuview.PCUView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DynamicPcuBuilderTest {

    @Test
    public void pageItemsLayoutBecomesAPcuViewWithItsPhotoAndText() throws Exception {
        UpsellManager.getInstance().setCurrentUpsell(ProductFactory.getInstance()
                .createDynamicItem(new JSONObject().put("pcu_name", "frames"), null));
        DynamicTemplateManager.getInstance().loadFromJson(DynamicTemplateManagerTest.designerConfig());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Writes a real 300 by 200 PNG file, so the image view can load a drawable from its path.
        File photo = PhotoEditActivityTest.png("photo.png", 300, 200);
        // The item for frames--8x10 already exists once the designer config is loaded.
        DynamicItem item = DynamicItemManager.getInstance().getItem("frames--8x10");
        // Only photo1 gets a photo; photo2 is left empty on purpose.
        item.setPhoto("photo1", new DynamicPhoto("cart-1", photo.getPath()));

        DynamicTemplate page = DynamicPcuManager.getInstance().getTemplateByKey("frame_portrait", null);
        SlotLayoutParams layout = new SlotLayoutParams();
        layout.width = (int) page.width;
        layout.height = (int) page.height;
        // The layout bounds copy the page's own edges, so the photo area is placed in page
        // coordinates.
        layout.bounds = new RectF(page.left, page.top, page.right, page.bottom);
        // an 800 x 1000 page in a 400 x 600 container: half size, 50 px down
        HashMap<String, PCUView.ViewParams> params = DynamicPcuBuilder.getInstance()
                .buildViewParams("frames--8x10", page.id, 400, 600, layout);
        // 400 / 800 scales the page to 400 by 500; the remaining 100 px of height are split, which
        // puts the overlay 50 px down.
        assertEquals(50, params.get("overlay_layout").y);
        PCUView.ViewParams slot = params.get("photo1");
        // the photo area starts at 40, the slot 10% (72 px) into its 720 px
        assertEquals(56, slot.x);
        assertEquals(288, slot.width);

        PCUView view = DynamicPcuBuilder.getInstance().createPcuView(activity, "frames--8x10", params,
                DynamicPcuBuilder.getInstance().getPhotoSlotNames(item.getDesignKey(), item.getLayoutKey()),
                DynamicPcuBuilder.getInstance().getTextSlotNames(item.getDesignKey(), item.getLayoutKey()),
                new PCUView.ViewConfig(true, true, true, true), null);
        // Setting the view as content attaches it to the activity's window before its children are
        // checked.
        activity.setContentView(view);

        assertNotNull(view.getPhotoView("photo1").getImageTouchView().getDrawable());
        assertEquals(photo.getPath(), view.getSlotInfo("photo1").photoPath);
        // The empty slot keeps no photo path.
        assertNull(view.getSlotInfo("photo2").photoPath);
        TextView caption = findText(view, "Your caption");
        assertEquals(Color.parseColor("#0D47A1"), caption.getCurrentTextColor());
    }

    /**
     * Searches only direct children of the PCUView and fails the test with an AssertionError when
     * no text view matches.
     */
    private static TextView findText(PCUView view, String text) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
                return (TextView) child;
            }
        }
        throw new AssertionError("no text " + text);
    }
}
