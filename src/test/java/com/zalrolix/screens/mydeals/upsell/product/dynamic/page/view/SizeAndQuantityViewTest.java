/*
 * Tests SizeAndQuantityView in its two modes. The size helper builds a product with only a title
 * and a normal price. The first test inits without a style, which gives a size row plus a quantity
 * control, and clicks a size and the increment. The second test passes a style whose addition mode
 * is "qty", which hides the size row and its divider.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.zalrolix.mydeaslib.ResourceIds;
import com.zalrolix.screens.mydeals.upsell.UpsellProduct;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.UpsellTemplateConfig;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SizeAndQuantityViewTest {

    private static UpsellProduct size(String title, double price) {
        UpsellProduct product = new UpsellProduct();
        product.setTitle(title);
        product.setNormalPrice(price);
        return product;
    }

    @Test
    public void aSizeAndACountArePicked() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SizeAndQuantityView view = new SizeAndQuantityView(activity);
        activity.setContentView(view);
        // As the assertions below show, the count starts at 1 and stops at 3, and its label comes
        // from the plurals resource.
        QuantityInfo quantity = new QuantityInfo(ResourceIds.plurals.default_quantity_text, 1, 3, null);
        // With no style argument the view chooses ITEM_QTY.
        view.init(Arrays.asList(size("8x10", 20), size("11x14", 30)), quantity);
        ShadowLooper.idleMainLooper();

        // a size row and a quantity cell: both shown, the first size selected
        assertEquals(SizeAndQuantityView.Mode.ITEM_QTY, view.getMode());
        ItemLayout sizes = view.getBinding().size;
        QtySquare qty = view.getBinding().qty;
        assertEquals(2, sizes.getChildCount());
        // The first size cell shows its subtitle.
        assertEquals(View.VISIBLE, ((SquareItemUnit) sizes.getChildAt(0)).getBinding().subtitle.getVisibility());
        assertEquals("8x10", sizes.getSelectedItem().getTitle());

        sizes.getChildAt(1).performClick();
        // Child 2 of the quantity cell is the increment. The count goes 1 to 2 to 3, and the third
        // click is refused at the maximum.
        qty.getChildAt(2).performClick();
        qty.getChildAt(2).performClick();
        qty.getChildAt(2).performClick();

        assertEquals("11x14", sizes.getSelectedItem().getTitle());
        assertFalse(((SquareItemUnit) sizes.getChildAt(0)).getChecked());
        // the count stops at the quantity's max
        assertEquals(3, quantity.getQty());
        // Child 1 holds the label, picked from the plurals resource for a count of 3.
        assertEquals("3 items", ((TextView) qty.getChildAt(1)).getText().toString());
        // The increment is disabled once the count reaches the maximum, while the decrement at
        // child 0 stays enabled.
        assertFalse(qty.getChildAt(2).isEnabled());
        assertTrue(qty.getChildAt(0).isEnabled());
    }

    @Test
    public void theStylesModeShowsTheQuantityAlone() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        SizeAndQuantityView view = new SizeAndQuantityView(activity);
        activity.setContentView(view);
        // The "addition" object of this style decides the mode.
        UpsellTemplateConfig.TemplateElementStyle style = new UpsellTemplateConfig.TemplateElementStyle(
                new JSONObject("{\"addition\": {\"mode\": \"qty\"}}"));

        view.init(Arrays.asList(size("8x10", 20)), new QuantityInfo(ResourceIds.plurals.default_quantity_text, 1, 3, null), style);
        ShadowLooper.idleMainLooper();

        assertEquals(SizeAndQuantityView.Mode.QTY, view.getMode());
        assertEquals(View.GONE, view.getBinding().size.getVisibility());
        assertEquals(View.GONE, view.getBinding().sizeQtyDivider.getVisibility());
        // A count of 1 picks the singular form.
        assertEquals("1 item", ((TextView) view.getBinding().qty.getChildAt(1)).getText().toString());
    }
}
