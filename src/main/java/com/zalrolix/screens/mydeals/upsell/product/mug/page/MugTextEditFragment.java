package com.zalrolix.screens.mydeals.upsell.product.mug.page;

import com.zalrolix.screens.mydeals.upsell.base.ProductTextEditFragment;

/**
 * The mug's caption editor.
 */
public class MugTextEditFragment extends ProductTextEditFragment {
    private String captionId;

    /**
     * The caption being edited, empty for the design's own caption.
     */
    public void setCaptionId(String captionId) {
        this.captionId = captionId;
    }
}
