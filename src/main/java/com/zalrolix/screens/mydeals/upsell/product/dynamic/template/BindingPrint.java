package com.zalrolix.screens.mydeals.upsell.product.dynamic.template;

import org.json.JSONObject;

/**
 * A value printed with a UTD template ({"key", "value"}), which the user's earlier choice may
 * replace.
 */
public class BindingPrint {
    private final String key;
    private String value;

    public BindingPrint(JSONObject json) {
        key = json.optString("key");
        value = json.optString("value");
    }

    public String getKey() {
        return key;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
