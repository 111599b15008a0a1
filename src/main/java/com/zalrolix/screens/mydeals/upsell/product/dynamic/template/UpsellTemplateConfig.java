/*
 * Reads a JSON config of upsell screen elements into style objects. The constructor first checks
 * five fixed keys and then walks every key, building a new TemplateElementStyle each time. The
 * deprecated fields and the matching map entries are therefore separate objects with equal values.
 * TemplateElementStyle reads each value through opt methods with defaults, so a missing key gives
 * a default instead of an error.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import com.alnoro.wrenda.commonlibrary.tools.DeviceTypeUtils;
import com.alnoro.wrenda.commonlibrary.tools.json.JsonUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Parses an upsell template config. Every top-level object becomes a TemplateElementStyle in
 * elementsByName, and the five known keys also fill the deprecated fields.
 */
public class UpsellTemplateConfig {
    /**
     * Keys whose values are not JSON objects are skipped, so this map only holds element styles.
     */
    public HashMap<String,TemplateElementStyle> elementsByName = new HashMap();
    @Deprecated()
    public TemplateElementStyle titleStyle;
    @Deprecated()
    public TemplateElementStyle bannerStyle;
    @Deprecated()
    public TemplateElementStyle ctaButtonStyle;
    @Deprecated()
    public TemplateElementStyle noThanksStyle;
    @Deprecated()
    public TemplateElementStyle backStyle;

    public UpsellTemplateConfig(final JSONObject configJSON) {
        // Each deprecated field stays null when its key is missing or its value is not an object.
        if (configJSON.optJSONObject("title") != null) {
            titleStyle = new TemplateElementStyle(configJSON.optJSONObject("title"));
        }
        if (configJSON.optJSONObject("banner") != null) {
            bannerStyle = new TemplateElementStyle(configJSON.optJSONObject("banner"));
        }
        if (configJSON.optJSONObject("cta_button") != null) {
            ctaButtonStyle = new TemplateElementStyle(configJSON.optJSONObject("cta_button"));
        }
        if (configJSON.optJSONObject("no_thanks") != null) {
            noThanksStyle = new TemplateElementStyle(configJSON.optJSONObject("no_thanks"));
        }
        if (configJSON.optJSONObject("back") != null) {
            backStyle = new TemplateElementStyle(configJSON.optJSONObject("back"));
        }


        // index every element by its key
        elementsByName.clear();
        final JSONArray keyArray = configJSON.names();
        // names() gives null for an empty config, and the loop condition checks for that, so an
        // empty object gives an empty map.
        for (int i = 0; keyArray != null && i < keyArray.length(); i++) {
            final String key = keyArray.optString(i);
            final JSONObject elementDataJSON = configJSON.optJSONObject(key);
            if (elementDataJSON != null) {
                elementsByName.put(key, new TemplateElementStyle(elementDataJSON));
            }
        }

    }

    public static class TemplateElementStyle {
        public boolean show;
        public boolean barIsWhite;
        public String color;
        public String designBannerUrl;
        public String exitBannerUrl;
        public String text;
        public String textPreview;
        public String borderColor;
        /**
         * -1 means no index was given.
         */
        public int index = -1;
        public JSONObject addition;
        public Double buttonHeightScale;
        /**
         * Both start at 0.0, but the constructor always overwrites them with optDouble, which
         * gives NaN when the key is missing.
         */
        public Double bottomPaddingScale = buttonHeightScale = 0.0;
        public float addMoreButtonTop;
        public float addMoreButtonWidth;
        public float addMoreButtonHeight;
        public float noThanksButtonTop;
        public float noThanksButtonWidth;
        public float noThanksButtonHeight;

        public String quantityNameSingular;
        public String quantityNamePlural;
        /**
         * Defaults to 1, both here and when show_name is missing.
         */
        public int showName = 1;

        public TemplateElementStyle(final JSONObject styleData) {
            this.show = DeviceTypeUtils.optBoolean(styleData, "show", false);
            this.barIsWhite = JsonUtils.optBoolean(styleData, "bar_is_white", false);
            this.color = styleData.optString("color", "");
            this.text = styleData.optString("text", "");
            this.textPreview = styleData.optString("text_preview", "");
            // With no fallback given, optString returns an empty string for a missing key.
            this.borderColor = styleData.optString("border_color");

            String designBanner = styleData.optString("pca_design_banner", "");
            String exitBanner = styleData.optString("pca_exit_banner", "");
            this.index = styleData.optInt("index", -1);

            this.addition = styleData.optJSONObject("addition");
            this.buttonHeightScale = styleData.optDouble("button_height_scale");
            this.bottomPaddingScale = styleData.optDouble("bottom_padding_scale");

            //replace {platform}
            if (designBanner != null && designBanner.contains("{platform}")) {
                designBanner = designBanner.replace("{platform}", "android");
            }
            if (exitBanner != null && exitBanner.contains("{platform}")) {
                exitBanner = exitBanner.replace("{platform}", "android");
            }

            this.designBannerUrl = designBanner;
            this.exitBannerUrl = exitBanner;

            // Button geometry is 0 when a key is missing.
            this.addMoreButtonTop = (float) styleData.optDouble("add_more_btn_top", 0.0f);
            this.addMoreButtonWidth = (float) styleData.optDouble("add_more_btn_width", 0.0f);
            this.addMoreButtonHeight = (float) styleData.optDouble("add_more_btn_height", 0.0f);
            this.noThanksButtonTop = (float) styleData.optDouble("no_thanks_btn_top", 0.0f);
            this.noThanksButtonWidth = (float) styleData.optDouble("no_thanks_btn_width", 0.0f);
            this.noThanksButtonHeight = (float) styleData.optDouble("no_thanks_btn_height", 0.0f);

            this.quantityNameSingular = styleData.optString("qty_name_singular", "");
            this.quantityNamePlural = styleData.optString("qty_name_plural", "");
            this.showName = styleData.optInt("show_name", 1);
        }
    }
}
