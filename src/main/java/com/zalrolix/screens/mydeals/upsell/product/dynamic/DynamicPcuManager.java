package com.zalrolix.screens.mydeals.upsell.product.dynamic;

import java.util.HashMap;
import java.util.Map;

/**
 * The designer's products (frames, …) the app has loaded, by product code.
 */
public class DynamicPcuManager {

    private static final DynamicPcuManager instance = new DynamicPcuManager();

    private final Map<String, String> frameNames = new HashMap<>();

    public static DynamicPcuManager getInstance() {
        return instance;
    }

    /**
     * The frame's name for a frame product's code, null for any other code.
     */
    public String getFrameName(String productCode) {
        return frameNames.get(productCode);
    }
}
