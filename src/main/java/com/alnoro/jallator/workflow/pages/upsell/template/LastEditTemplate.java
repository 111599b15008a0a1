package com.alnoro.jallator.workflow.pages.upsell.template;

import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;

public class LastEditTemplate {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static LastEditTemplate instance = new LastEditTemplate();
    private String lastEditTemplateId = "";

    private LastEditTemplate() {
    }

    public static LastEditTemplate getInstance() {
        return instance;
    }

    public void loadLastEditTemplateId() {
        // The stored id is keyed per product type (TemplateSelection stores it), so each type
        // keeps its own last template; it falls back to "" when nothing is stored.
        lastEditTemplateId = PreferenceStore.instance().getString(UpsellManager.getInstance().getProductType().name() + "_last_edit_template_id", "");
    }

    public String getLastEditTemplateId() {
        return lastEditTemplateId;
    }
}
