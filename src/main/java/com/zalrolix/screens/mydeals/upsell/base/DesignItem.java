package com.zalrolix.screens.mydeals.upsell.base;

import android.text.TextUtils;

import com.zalrolix.fplib.workflow.selectphoto.common.Source;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskCaption;

/**
 * The user's design of one product: the template it is on, the photo placed in it and its caption.
 */
public class DesignItem {
    private String templateId;
    private String photoPath;
    private Source photoSource = Source.Unknown;
    private final MaskCaption caption = new MaskCaption();

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    /** The Source name of the photo's place (device, cloud …). */
    public Source getPhotoSource() {
        return photoSource;
    }

    public void setPhotoSource(Source photoSource) {
        this.photoSource = photoSource;
    }

    public MaskCaption getCaption() {
        return caption;
    }

    public boolean hasPhoto() {
        return !TextUtils.isEmpty(photoPath);
    }
}
