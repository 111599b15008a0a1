/*
 * Exercises ProductFactory, which turns the products feed into product info, together with
 * UpsellManager, which holds the current upsell and the deals list. Each test starts from the feed
 * in the test resource that loadFeed loads. The tests cover prices per country, type
 * classification by feed type or SKU prefix, and photo geometry. They also cover the precedence of
 * the current upsell's products, the filtering of list items to supported products, and banner
 * URLs chosen by screen shape. Country and current upsell are shared state, so reset restores them
 * after every test.
 */
package com.zalrolix.screens.mydeals.upsell;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import com.alnoro.wrenda.commonlibrary.data.ActivityNames;
import com.alnoro.wrenda.commonlibrary.model.CountryCode;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductFactoryTest {

    /**
     * The same singleton serves every test; loadFeed reloads it before each one.
     */
    private final ProductFactory factory = ProductFactory.getInstance();

    /**
     * Reads the feed as UTF-8 from the test classpath, parsing a new JSONObject on each call; a
     * missing resource leaves in null and the read throws.
     */
    static JSONObject feed() throws Exception {
        try (InputStream in = ProductFactoryTest.class.getResourceAsStream("/mydeals/products.json")) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Before
    public void loadFeed() throws Exception {
        // A feed that loadProducts cannot load fails every test here.
        assertTrue(factory.loadProducts(feed()));
    }

    @After
    public void reset() {
        ActivityNames.setCountry(CountryCode.COUNTRY_US);
        UpsellManager.getInstance().setCurrentUpsell(null);
    }

    @Test
    public void theFeedBecomesProductsWithTheirSizesAndPricesPerCountry() throws Exception {
        // A one-element array, because the anonymous receiver can only capture effectively final
        // locals yet must count.
        final int[] ready = {0};
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        ready[0]++;
                    }
                }, new IntentFilter("skuReady"));
        // loadFeed already loaded once before the receiver was registered, so the count covers
        // this load only.
        factory.loadProducts(feed());
        // LocalBroadcastManager delivers sendBroadcast on the main looper, so the count is read
        // only after idling; one skuReady per load is expected.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ready[0]);

        ProductFactory.ProductInfo mug = factory.findProduct("mug_11oz");
        assertEquals(ProductType.MUG, mug.getProductType());
        assertNull(factory.findProduct("not_a_product"));
        // a frame without a button of its own gets the default text
        assertEquals("Add this frame", factory.findProduct("frame_5x7brt").getButton());

        List<UpsellProduct> sizes = mug.getSizeOptions();
        assertEquals(2, sizes.size());
        // The same size object formats its price for the current country, giving "$12" in the US.
        assertEquals("$12", sizes.get(0).getPriceText());
        ActivityNames.setCountry(CountryCode.COUNTRY_FR);
        // French formatting may put a no-break or narrow no-break space between amount and euro
        // sign, so both become a plain space before comparing.
        assertEquals("12 €", sizes.get(0).getPriceText().replaceAll("[\\u00a0\\u202f]", " "));
        // a size without a price is hidden
        assertEquals(0, sizes.get(0).getMaxCount());
        assertEquals(8, sizes.get(1).getMaxCount());
    }

    @Test
    public void everyTypeTheFeedNamesIsAProductType() {
        // Feed types map to product types even where the names differ.
        assertEquals(ProductType.PILLOW_OLD, factory.findProduct("pillow_sq").getProductType());
        assertEquals(ProductType.GIFT_VIDEO, factory.findProduct("gift_clip").getProductType());
        assertEquals(ProductType.WALLET, factory.findProduct("wallet_1").getProductType());
    }

    @Test
    public void aProductsPhotoCornersBecomeItsPhotoBoxAndOffsets() {
        ProductFactory.ProductInfo book = factory.findProduct("book_8x8");
        // The photo box runs from 5,15 to 115,140, and the offsets come as eight ints per photo.
        assertEquals(new Rect(5, 15, 115, 140), book.getPhotoRects()[0]);
        assertArrayEquals(new int[]{5, 5, -5, 0, 0, 0, 0, -5}, book.getPhotoOffsets()[0]);
        assertEquals(1920f, book.getBackgroundSize().height, 0f);
    }

    @Test
    public void aSkuOutsideTheFeedIsClassifiedByItsPrefix() {
        assertEquals(ProductType.FRAME, factory.getProductType("frame_8x10"));
        assertEquals(ProductType.EASEL, factory.getProductType("easel_upright"));
        // Both SKUs start with easel, yet only easel_upright is an EASEL, so more than the text
        // before the underscore decides.
        assertEquals(ProductType.NORMAL_PRINT, factory.getProductType("easel_flat"));
        // a loaded product's own type wins over its prefix
        assertEquals(ProductType.PILLOW_OLD, factory.getProductType("pillow_sq"));
        assertTrue(factory.isProductType("mug_11oz", ProductType.MUG));
        assertFalse(factory.isProductType("mug_11oz", ProductType.PILLOW));
    }

    @Test
    public void theCurrentUpsellsProductsWinTheLookup() throws Exception {
        ProductFactory.UpsellItem item = factory.parseUpsellItem(new JSONObject(
                "{\"products\":[\"mug_11oz\"],\"banner\":\"https://img.example/mug%@.png\"}"));
        // A separate ProductInfo for mug_11oz is put into the item in place of its own first
        // product.
        ProductFactory.ProductInfo copy = factory.parseProduct("mug_11oz", new JSONObject("{\"type\":\"mug\"}"));
        item.getProducts().set(0, copy);
        UpsellManager.getInstance().setCurrentUpsell(item);

        // With the item current, lookup returns that exact instance rather than the feed's mug.
        assertSame(copy, factory.findProduct("mug_11oz"));
        assertEquals(ProductType.MUG, UpsellManager.getInstance().getProductType());
        assertTrue(UpsellManager.getInstance().isSupported("mug_11oz"));
        // A SKU absent from the feed is not supported.
        assertFalse(UpsellManager.getInstance().isSupported("poster_unknown"));
    }

    @Test
    public void theDealsListTakesTheItemsOfSupportedProducts() throws Exception {
        UpsellManager manager = UpsellManager.getInstance();
        // The manager's list is shared, so it is emptied before loading and again at the end.
        manager.getUpsellList().clear();
        factory.loadListItems(new JSONArray("["
                + "{\"products\":[\"mug_11oz\"],\"item_title\":\"Mugs\",\"is_sale_status\":\"1\","
                + "\"overlays\":{\"portrait\":{\"url\":\"p.png\"}}},"
                + "{\"products\":[\"poster_unknown\"],\"item_title\":\"Posters\"},"
                + "{\"products\":[\"pillow_sq\"],\"item_title\":\"Pillows\",\"is_sale_status\":0}]"));

        // The poster item is dropped because its only product is not in the feed, leaving two;
        // is_sale_status is read both from the string "1" and from the number 0.
        List<ProductFactory.UpsellItem> deals = manager.getUpsellList();
        assertEquals(2, deals.size());
        assertEquals("Mugs", deals.get(0).getItemTitle());
        assertTrue(deals.get(0).isSale());
        assertEquals("p.png", deals.get(0).getListItem().getPortraitTemplate().url);
        assertEquals(ProductType.PILLOW_OLD, deals.get(1).getProductType());
        assertFalse(deals.get(1).isSale());
        manager.getUpsellList().clear();
    }

    /**
     * The qualifiers give a 360 by 760 dp screen, which selects the tall banner variant.
     */
    @Test
    @Config(qualifiers = "w360dp-h760dp")
    public void aTallPhoneGetsTheTallBannerAndItsTopMargin() throws Exception {
        ProductFactory.UpsellItem item = factory.parseUpsellItem(new JSONObject(
                "{\"products\":[\"mug_11oz\"],\"banner\":\"https://img.example/mug%@.png\"}"));
        // On a tall screen, the %@ in the banner URL becomes _aspect_ratio_2.
        assertEquals("https://img.example/mug_aspect_ratio_2.png", item.getBannerUrl());
        assertFalse(item.isSmartBanner());

        // the banner's own parameters: smart mode and this screen's top margin
        item.setBannerUrl("https://img.example/top.png?smart=true&normal_top_margin=0.5&s8_top_margin=0.25");
        assertTrue(item.isSmartBanner());
        int screenHeight = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().heightPixels;
        // The int cast truncates, so a height of 1521 pixels would give 0.25 × 1521 = 380.25,
        // stored as 380.
        assertEquals((int) (0.25 * screenHeight), item.getTopMargin());
        assertEquals("mug_bg_tall.png", item.getBackground());
    }

    @Test
    public void anyOtherPhoneGetsThePlainBanner() throws Exception {
        ProductFactory.UpsellItem item = factory.parseUpsellItem(new JSONObject(
                "{\"products\":[\"mug_11oz\"],\"banner\":\"https://img.example/mug%@.png\"}"));
        // Without the tall qualifier, %@ is simply removed, and the background lacks the _tall
        // suffix.
        assertEquals("https://img.example/mug.png", item.getBannerUrl());
        assertEquals("mug_bg.png", item.getBackground());
    }
}
