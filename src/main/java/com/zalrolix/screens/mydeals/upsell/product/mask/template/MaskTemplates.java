package com.zalrolix.screens.mydeals.upsell.product.mask.template;

import com.zalrolix.screens.mydeals.list.TemplateCatalog;
import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The templates of the current upsell's product, from its catalogue (the feed's "overlays").
 */
public class MaskTemplates {

    private static TemplateCatalog currentCatalog() {
        ProductFactory.UpsellItem upsell = UpsellManager.getInstance().getCurrentUpsell();
        return upsell == null ? null : upsell.getListItem();
    }

    public static MaskTemplate getMaskTemplate(String templateId) {
        TemplateCatalog catalog = currentCatalog();
        return new MaskTemplate(catalog == null || templateId == null ? null : catalog.getTemplate(templateId));
    }

    /**
     * The template ids, sorted.
     */
    public static List<String> getTemplateIds() {
        TemplateCatalog catalog = currentCatalog();
        List<String> ids = catalog == null ? new ArrayList<>() : new ArrayList<>(catalog.getTemplates().keySet());
        Collections.sort(ids);
        return ids;
    }
}
