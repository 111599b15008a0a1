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
    private DynamicPcuUiStrategyModel uiStrategy;

    /**
     * One dynamic product: its sku, its product code and whether it is offered.
     */
    public static class PcuInfo {
        public String sku;
        public String productCode;
        public boolean enabled;
    }

    /**
     * How the size cells of the designer look: the image URL in place of the price, and a border
     * colour (hex) for the cells.
     */
    public static class DynamicPcuUiStrategyModel {
        public boolean showImageUrl;
        public String borderColor;
    }

    public static DynamicPcuManager getInstance() {
        return instance;
    }

    /**
     * The loaded products' cell look, null until a config gives one.
     */
    public DynamicPcuUiStrategyModel getUiStrategy() {
        return uiStrategy;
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
