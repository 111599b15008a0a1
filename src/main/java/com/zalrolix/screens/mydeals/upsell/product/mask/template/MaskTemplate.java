package com.zalrolix.screens.mydeals.upsell.product.mask.template;

import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.DynamicTemplate;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItem;

/**
 * A product template of the catalogue with its caption slot.
 */
public class MaskTemplate {
    private final DynamicTemplate template;
    private final MaskItem textItem;

    MaskTemplate(DynamicTemplate template) {
        this.template = template;
        if (template == null) {
            textItem = null;
        } else {
            // The catalogue gives a template no caption of its own: its slot starts empty.
            textItem = new MaskItem();
            textItem.text = "";
            textItem.enabled = true;
        }
    }

    /**
     * The template's picture and photo area, null when the catalogue has no such template.
     */
    public DynamicTemplate getTemplate() {
        return template;
    }

    /**
     * The template's caption slot, null when the catalogue has no such template.
     */
    public MaskItem getTextItem() {
        return textItem;
    }
}
