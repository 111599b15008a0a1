package com.zalrolix.screens.mydeals.upsell.product.dynamic;

import java.util.HashMap;
import java.util.Map;

/**
 * The designer's products (frames, …) the app has loaded, by product code, and the dynamic
 * products (pcus) by sku with the one being designed.
 */
public class DynamicPcuManager {

    private static final DynamicPcuManager instance = new DynamicPcuManager();

    private final Map<String, String> frameNames = new HashMap<>();
    private final HashMap<String, PcuInfo> pcuMap = new HashMap<>();
    private String currentSku;

    /**
     * One dynamic product: its sku, its product code and whether it is offered.
     */
    public static class PcuInfo {
        public String sku;
        public String productCode;
        public boolean enabled;
    }

    public static DynamicPcuManager getInstance() {
        return instance;
    }

    /**
     * The frame's name for a frame product's code, null for any other code.
     */
    public String getFrameName(String productCode) {
        return frameNames.get(productCode);
    }

    /**
     * The dynamic products by sku.
     */
    public HashMap<String, PcuInfo> getPcuMap() {
        return pcuMap;
    }

    /**
     * The sku of the dynamic product being designed, null when none is.
     */
    public String getCurrentSku() {
        return currentSku;
    }

    /**
     * The dynamic product being designed, null when none is.
     */
    public PcuInfo getCurrentPcu() {
        return currentSku == null ? null : pcuMap.get(currentSku);
    }

    /**
     * The product code of the dynamic product being designed, null when none is.
     */
    public String getProductCode() {
        PcuInfo pcu = getCurrentPcu();
        return pcu == null ? null : pcu.productCode;
    }
}
