package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import org.json.JSONObject;

/**
 * A named overlay of a UTD template: its picture, found under the template's folder on the CDN.
 */
public class TemplateOverlay {
    public String url;

    /**
     * {"png": "frame.png"} of template {"id", "ver"} gives "<cdn>/utd/<id>/<ver>/frame.png".
     */
    public static TemplateOverlay fromJson(JSONObject overlay, JSONObject template, String cdn) {
        TemplateOverlay result = new TemplateOverlay();
        result.url = String.format("%s/utd/%s/%s/%s", cdn, template.optString("id"),
                template.optString("ver"), overlay.optString("png"));
        return result;
    }
}
