package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

/**
 * One size a UTD template is offered in (read by Gson from {"size": "8x10"}).
 */
public class DynamicTemplateSize {
    private String size;

    public String getSize() {
        return size;
    }
}
