package com.alnoro.jallator.workflow.pages.edit;

import com.alnoro.wrenda.commonlibrary.model.SizeF;

/**
 * {@link SizeF} under the name that the photo editor uses.
 */
public class ImageSize extends SizeF {

    public ImageSize(float width, float height) {
        super(width, height);
    }
}
