package com.zalrolix.screens.mydeals.upsell.product.mask.template;

import com.zalrolix.screens.mydeals.list.TemplateCatalog;
import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;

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
}
