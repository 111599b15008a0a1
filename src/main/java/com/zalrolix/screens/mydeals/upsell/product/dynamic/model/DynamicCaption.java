package com.zalrolix.screens.mydeals.upsell.product.dynamic.model;

import android.text.TextUtils;

/**
 * The text the user gave one text slot (mask) of a dynamic design. Until the user edits it, the
 * slot shows the template's own text.
 */
public class DynamicCaption {
    public String captionId;
    public boolean isEdited;
    private String text;

    public DynamicCaption(String captionId) {
        this.captionId = captionId;
    }

    public String getText() {
        return text;
    }

    /**
     * The caption's text as the user gave it.
     */
    public String getCaptionText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
        isEdited = true;
    }

    public boolean hasText() {
        return !TextUtils.isEmpty(text) && !TextUtils.isEmpty(text.trim());
    }
}
