package com.alnoro.jallator.workflow.pages.upsell.template;

import com.alnoro.jallator.tools.PreferenceStore;
import com.alnoro.jallator.workflow.pages.upsell.UpsellManager;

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
        // The stored id is keyed per product category name, so each category keeps its own last
        // template; it falls back to "" when nothing is stored.
        lastEditTemplateId = PreferenceStore.instance().getString(UpsellManager.getInstance().getCurrentProduct().getCategory().getName() + "_last_edit_template_id", "");
    }
}
