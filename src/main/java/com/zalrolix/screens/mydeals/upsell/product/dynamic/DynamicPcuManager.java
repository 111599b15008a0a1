package com.zalrolix.screens.mydeals.upsell.product.dynamic;

import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplateManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.LayoutElement;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.SubProductTemplate;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.UpsellTemplateConfig;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The designer's products (frames, …) the app has loaded, by product code, and the dynamic
 * products (pcus) by sku with the one being designed. For the dynamic product being upsold (its
 * key is the current upsell's pcu name) it gives the option the server set for it and, from
 * DynamicTemplateManager, its designs, page templates and step configs, and it keeps the page,
 * theme and size being designed.
 */
public class DynamicPcuManager {

    private static final DynamicPcuManager instance = new DynamicPcuManager();

    private final Map<String, String> frameNames = new HashMap<>();
    private final HashMap<String, PcuInfo> pcuMap = new HashMap<>();
    private String currentSku;
    private DynamicPcuUiStrategyModel uiStrategy;
    private final HashMap<String, DynamicOption> dynamicOptions = new HashMap<>();
    private final HashMap<String, JSONObject> bannerConfigs = new HashMap<>();
    private String currentPageKey;
    private String currentThemeKey;
    private String currentSizeKey;
    private boolean loading;

    /**
     * How the server wants one dynamic product designed: its unit names, what may be edited, which
     * templates, fonts and colours of the template config it uses, and its step flow (JSON text).
     */
    public static class DynamicOption {
        public String unitName;
        public String unitNamePlural;
        public boolean quantityEditable;
        public boolean multiSelectEnabled;
        public String nextStep;
        public boolean syncSizes;
        public boolean useCtaColorForDialogs;
        public DynamicTemplateManager.TemplateType templateType;
        public String pcuType;
        public String textConfigKey;
        public String fontKey;
        public String colorKey;
        public String userFlow;
        public boolean includeSku;

        public DynamicOption(JSONObject json) {
            unitName = json.optString("unit_name");
            unitNamePlural = json.optString("unit_name_plural");
            quantityEditable = json.optBoolean("quantity_editable");
            multiSelectEnabled = json.optBoolean("multi_select_enabled");
            nextStep = json.optString("next_step");
            syncSizes = json.optBoolean("sync_sizes");
            useCtaColorForDialogs = json.optBoolean("use_cta_color_for_dialogs");
            templateType = DynamicTemplateManager.TemplateType.fromString(json.optString("template_type", null));
            pcuType = json.optString("pcu_type");
            textConfigKey = json.optString("text_config_key");
            fontKey = json.optString("font_key");
            colorKey = json.optString("color_key");
            // An object as well as its JSON text.
            userFlow = json.optString("user_flow", "{}");
            includeSku = json.optBoolean("include_sku");
        }
    }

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
     * The series product the user picked (its sku and product code) becomes the one designed, and
     * is offered.
     */
    public void selectProduct(String sku, String productCode) {
        PcuInfo pcu = pcuMap.get(sku);
        if (pcu == null) {
            pcu = new PcuInfo();
            pcu.sku = sku;
            pcuMap.put(sku, pcu);
        }
        pcu.productCode = productCode;
        pcu.enabled = true;
        currentSku = sku;
    }

    /**
     * The product code of the dynamic product being designed, null when none is.
     */
    public String getProductCode() {
        PcuInfo pcu = getCurrentPcu();
        return pcu == null ? null : pcu.productCode;
    }

    /**
     * Reads the dynamic products' options ({"options": {product id: option}}) and the live banner
     * configs ({"banners": {"normal": …, "free": …}}); false, keeping what was read before, when
     * no option is given.
     */
    public boolean parseConfig(JSONObject config) {
        JSONObject options = config.optJSONObject("options");
        if (options == null || options.length() == 0) {
            return false;
        }
        dynamicOptions.clear();
        for (Iterator<String> keys = options.keys(); keys.hasNext(); ) {
            String key = keys.next();
            JSONObject option = options.optJSONObject(key);
            if (option != null) {
                dynamicOptions.put(key, new DynamicOption(option));
            }
        }
        bannerConfigs.clear();
        JSONObject banners = config.optJSONObject("banners");
        for (Iterator<String> keys = banners == null ? null : banners.keys(); keys != null && keys.hasNext(); ) {
            String key = keys.next();
            bannerConfigs.put(key, banners.optJSONObject(key));
        }
        return true;
    }

    public HashMap<String, DynamicOption> getDynamicOptions() {
        return dynamicOptions;
    }

    /**
     * The key of the dynamic product being upsold: the current upsell's pcu name (its products'
     * configuration and product id).
     */
    public String getCurrentKey() {
        ProductFactory.UpsellItem upsell = UpsellManager.getInstance().getCurrentItem();
        return upsell == null ? null : upsell.getPcuName();
    }

    public DynamicOption getOption() {
        return dynamicOptions.get(getCurrentKey());
    }

    public DynamicOption getTemplate() {
        return getOption();
    }

    public DynamicTemplateManager.TemplateType getTemplateType() {
        DynamicOption option = getOption();
        return option == null ? null : option.templateType;
    }

    public String getUpsellType() {
        DynamicOption option = getOption();
        return option == null ? null : option.pcuType;
    }

    public Map<String, JSONObject> getBannerConfigs() {
        return bannerConfigs;
    }

    /**
     * The template config the product's designs were loaded with, null before one is.
     */
    public JSONObject getTemplateData() {
        return DynamicTemplateManager.getInstance().getTemplatesJson();
    }

    /**
     * The step configs (designer, select_size, …) of the product, by step.
     */
    public HashMap<String, UpsellTemplateConfig> getPageConfigs() {
        HashMap<String, UpsellTemplateConfig> configs =
                DynamicTemplateManager.getInstance().getStepConfigs().get(getCurrentKey());
        return configs == null ? new HashMap<String, UpsellTemplateConfig>() : configs;
    }

    public UpsellTemplateConfig getTemplateConfig(String step) {
        return getPageConfigs().get(step);
    }

    /**
     * The product's designs, by page key; null before they are loaded.
     */
    public HashMap<String, SubProductTemplate> getSubProductTemplates() {
        return DynamicTemplateManager.getInstance().getLayouts().get(getCurrentKey());
    }

    public SubProductTemplate getSubProductTemplate(String pageKey) {
        HashMap<String, SubProductTemplate> templates = getSubProductTemplates();
        return templates == null || pageKey == null ? null : templates.get(pageKey);
    }

    /**
     * The design's layout, null when either is unknown.
     */
    public LayoutElement getLayoutElement(String designKey, String layoutKey) {
        SubProductTemplate template = getSubProductTemplate(designKey);
        return template == null ? null : template.getLayout(layoutKey);
    }

    public LayoutElement getLayout(String designKey, String layoutKey) {
        return getLayoutElement(designKey, layoutKey);
    }

    public ArrayList<String> getPendingKeys() {
        return getTemplateIds();
    }

    /**
     * The designs offered for choice: the carousel's, else all by page key.
     */
    public ArrayList<String> getTemplateIds() {
        ArrayList<String> ids = DynamicTemplateManager.getInstance().getCarouselSubproductIds().get(getCurrentKey());
        if (ids != null && !ids.isEmpty()) {
            return ids;
        }
        HashMap<String, SubProductTemplate> templates = getSubProductTemplates();
        ids = templates == null ? new ArrayList<String>() : new ArrayList<>(templates.keySet());
        Collections.sort(ids);
        return ids;
    }

    public String getDefaultTemplateId() {
        ArrayList<String> ids = getTemplateIds();
        return ids.isEmpty() ? null : ids.get(0);
    }

    /**
     * More than one design to choose from.
     */
    public boolean isTemplateSelectionEnabled() {
        return getTemplateIds().size() > 1;
    }

    /**
     * The design itself when it is loaded, else the default design.
     */
    public String resolveTemplateId(String templateId) {
        return getSubProductTemplate(templateId) != null ? templateId : getDefaultTemplateId();
    }

    /**
     * The page template (text config) of that key, null when the product has none.
     */
    public DynamicTemplate getTemplateByKey(String key, SubProductTemplate design) {
        HashMap<String, DynamicTemplate> templates = DynamicTemplateManager.getInstance().getTextConfigs().get(getCurrentKey());
        return templates == null || key == null ? null : templates.get(key);
    }

    /**
     * The page template whose shape is nearest to width x height (the design's, by default).
     */
    public DynamicTemplate getTemplateBySize(int width, int height, SubProductTemplate design) {
        HashMap<String, DynamicTemplate> templates = DynamicTemplateManager.getInstance().getTextConfigs().get(getCurrentKey());
        DynamicTemplate best = null;
        float ratio = height == 0 ? 0 : (float) width / height;
        for (DynamicTemplate template : templates == null ? Collections.<DynamicTemplate>emptyList() : templates.values()) {
            if (best == null || Math.abs(template.width / template.height - ratio) < Math.abs(best.width / best.height - ratio)) {
                best = template;
            }
        }
        return best;
    }

    public void setCurrentPageKey(String pageKey) {
        currentPageKey = pageKey;
    }

    public void setCurrentThemeKey(String themeKey) {
        currentThemeKey = themeKey;
    }

    public void setCurrentSizeKey(String sizeKey) {
        currentSizeKey = sizeKey;
    }

    /**
     * The design (page) being designed.
     */
    public String getSelectedDesignKey() {
        return currentPageKey;
    }

    public String getSelectedSizeKey() {
        return currentSizeKey;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * The design's layout (the design and layout keys under the names the bottom bar uses).
     */
    public LayoutElement findTemplate(String groupId, String layoutId) {
        return getLayoutElement(groupId, layoutId);
    }

    public SubProductTemplate findTemplate(String key) {
        return getSubProductTemplate(key);
    }

    public SubProductTemplate findTemplateGroup(String id) {
        return getSubProductTemplate(id);
    }

    public LayoutElement findLayout(String name, String variant) {
        return getLayoutElement(name, variant);
    }

    private boolean refreshNeeded;

    /**
     * The server refused the designs (upsell error 47): the designer builds them anew when it is
     * next shown.
     */
    public void setRefreshNeeded(boolean refreshNeeded) {
        this.refreshNeeded = refreshNeeded;
    }

    public boolean isRefreshNeeded() {
        return refreshNeeded;
    }
}
