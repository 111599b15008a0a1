package com.zalrolix.screens.mydeals.upsell.base.basetemplate;

import android.text.TextUtils;

import com.zalrolix.image.ImageLoader;
import com.zalrolix.image.ImageLoaderOptions;
import com.zalrolix.screens.mydeals.list.TemplateCatalog;
import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;

/**
 * Fetches the overlay template images of the deals list ahead of time, so the list and the
 * designer show them without waiting.
 */
public class TemplateCache {

    private static final TemplateCache instance = new TemplateCache();

    public static TemplateCache getInstance() {
        return instance;
    }

    /**
     * Starts loading, into the memory and disk caches, the image and sample image of every
     * template of the deals list's items.
     */
    public void cachePreLoadList() {
        ImageLoaderOptions options = new ImageLoaderOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        for (ProductFactory.UpsellItem item : UpsellManager.getInstance().getUpsellList()) {
            TemplateCatalog catalog = item.getListItem();
            if (catalog == null) {
                continue;
            }
            for (DynamicTemplate template : catalog.getTemplates().values()) {
                for (String url : new String[]{template.url, template.sampleUrl}) {
                    if (!TextUtils.isEmpty(url)) {
                        ImageLoader.getInstance().loadImage(url, options, null);
                    }
                }
            }
        }
    }
}
