/*
 * Picks and loads the picture for each design card of the product picker from the dynamic
 * product's manager: the thumbnail of the design's default layout first, then the picture of the
 * page template that layout names.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.text.TextUtils;
import android.widget.ImageView;

import com.zalrolix.image.ImageLoader;
import com.zalrolix.screens.mydeals.upsell.base.ProductPickerFragment;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPcuManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.LayoutElement;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.SubProductTemplate;

/**
 * The dynamic product's designs to choose from, one page each with its default layout's
 * thumbnail (else its page picture); choosing one opens its designer.
 */
public class DynamicViewPagerFragment extends ProductPickerFragment {

    @Override
    protected void showTemplateImage(String templateId, ImageView imageView) {
        DynamicPcuManager pcu = DynamicPcuManager.getInstance();
        SubProductTemplate design = pcu.getSubProductTemplate(templateId);
        LayoutElement layout = design == null ? null : design.getLayout(design.getDefaultLayoutKey());
        String url = layout == null ? null : layout.thumbnailUrl;
        // The page template is looked up only when the layout exists but its thumbnail is null or
        // empty. With no design or no layout, the url stays null.
        if (TextUtils.isEmpty(url) && layout != null) {
            DynamicTemplate page = pcu.getTemplateByKey(layout.getTemplateKey(), design);
            url = page == null ? null : page.url;
        }
        // With no url the image view is left as it was, and no placeholder is set here.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, imageView);
        }
        imageView.setContentDescription(templateId);
    }
}
