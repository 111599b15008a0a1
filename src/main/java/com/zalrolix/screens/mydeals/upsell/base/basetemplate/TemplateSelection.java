package com.zalrolix.screens.mydeals.upsell.base.basetemplate;

import android.text.TextUtils;

import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;
import com.zalrolix.screens.mydeals.upsell.ProductType;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;

/**
 * The template the user picked in the upsell designer. It is kept per product type as the last
 * edited template, which LastEditTemplate reads back on the next visit.
 */
public class TemplateSelection {

    private static final TemplateSelection instance = new TemplateSelection();

    public static TemplateSelection getInstance() {
        return instance;
    }

    /**
     * The pref key of a product type's last edited template.
     */
    public static String lastEditKey(ProductType type) {
        return type.name() + "_last_edit_template_id";
    }

    /**
     * Remembers the template for the current upsell's product type; without a current upsell, or
     * with no template, nothing is stored.
     */
    public void setTemplateId(String templateId) {
        ProductType type = UpsellManager.getInstance().getProductType();
        if (type != null && !TextUtils.isEmpty(templateId)) {
            PreferenceStore.instance().putString(lastEditKey(type), templateId);
        }
    }
}
