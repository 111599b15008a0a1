/*
 * Checks the deals cart singleton: items are grouped by the product type of their id, a product
 * type can be reset or removed whole, and a single item can remove itself. Product definitions are
 * loaded from a test resource before any item is added, and the cart is cleared after each test.
 */
package com.zalrolix.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.ProductType;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class MDCartTest {

    @After
    public void clear() {
        MDCart.getInstance().clear();
    }

    /**
     * Builds an item whose id and name are the same code and adds it to the shared cart before
     * returning it.
     */
    private static MDCart.MDCartItem item(String sku) {
        MDCart.MDCartItem item = new MDCart.MDCartItem();
        item.setProductId(sku);
        item.setProductName(sku);
        MDCart.getInstance().addItem(item);
        return item;
    }

    @Test
    public void itemsGoByTheirProductsTypeAndAProductIsRemovedOrResetWhole() throws Exception {
        try (InputStream in = getClass().getResourceAsStream("/mydeals/products.json")) {
            ProductFactory.getInstance().loadProducts(new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
        }
        MDCart.MDCartItem mug = item("mug_11oz");
        MDCart.MDCartItem book = item("book_8x8");
        MDCart.MDCartItem frame = item("frame_5x7brt");
        // Quantities are keyed by size, e.g. 3 of 8x8 for the book.
        mug.setQuantity("11oz", 2);
        book.setQuantity("8x8", 3);

        assertEquals(1, MDCart.getInstance().getItems(ProductType.MUG).size());
        mug.setSourceName("Instagram");
        mug.setOptions("matte", true, false, false);
        assertEquals("Instagram", mug.toJson().getString("source"));
        assertEquals("matte", new JSONObject(mug.toJson().getString("options")).getString("paper"));
        // Resetting the mug type empties the mug's quantities but leaves the book's 3.
        MDCart.getInstance().resetProduct(ProductType.MUG);
        assertEquals(0, mug.toJson().getJSONObject("quantities").length());
        assertEquals(3, book.toJson().getJSONObject("quantities").getInt("8x8"));

        // Of the three items, removing the photobook type takes the book and remove() takes the
        // frame, so one item, the mug, is left.
        MDCart.getInstance().removeProduct(ProductType.PHOTOBOOK);
        frame.remove();
        assertEquals(1, MDCart.getInstance().getItems().size());
        assertTrue(MDCart.getInstance().hasItem("mug_11oz"));
    }
}
