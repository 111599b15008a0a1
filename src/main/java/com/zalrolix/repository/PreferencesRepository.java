package com.zalrolix.repository;

import android.text.TextUtils;

import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellProduct;
import com.zalrolix.screens.mydeals.upsell.product.mug.template.MugTemplate;

import java.util.List;

/**
 * What the product feed (the sku map) says about the products on offer.
 */
public class PreferencesRepository {

    private static final PreferencesRepository instance = new PreferencesRepository();

    public static PreferencesRepository getInstance() {
        return instance;
    }

    /**
     * True once the product feed is loaded.
     */
    public boolean isSkuMapReady() {
        return ProductFactory.getInstance().hasProducts();
    }

    /**
     * The loaded mug product of that template id, null when none is loaded: a mug the feed gives
     * a title of its own ("text") is designed under the alternate title.
     */
    public MugTemplate getMugTemplate(String templateId) {
        ProductFactory.ProductInfo product = ProductFactory.getInstance().findProduct(templateId);
        if (product == null || product.getProductType() != ProductType.MUG) {
            return null;
        }
        return new MugTemplate(!TextUtils.isEmpty(product.getText()));
    }

    /**
     * The price of one item of that sku: its first size option's price, 0 when the sku or its
     * sizes are unknown.
     */
    public double getSinglePrice(String sku) {
        ProductFactory.ProductInfo product = ProductFactory.getInstance().findProduct(sku);
        List<UpsellProduct> sizes = product == null ? null : product.getSizeOptions();
        return sizes == null || sizes.isEmpty() ? 0 : sizes.get(0).getPrice();
    }
}
