/*
 * Shows one blanket template with a choose button that hands the template id to the hosting upsell
 * activity, which opens the designer. The id may be set before or after the view exists.
 * setTemplateId redraws the image only once onCreateView has stored it, and onCreateView shows
 * whatever id was set by then.
 */
package com.zalrolix.screens.mydeals.upsell.product.McBlanket;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zalrolix.mydeaslib.ResourceIds;
import com.zalrolix.screens.MDBaseFragment;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.base.ProductPickerFragment;

/**
 * The blanket chosen in the picker, before it is designed.
 */
public class McBlanketItemFragment extends MDBaseFragment {
    private String templateId;
    private ImageView templateImage;

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
        // Before onCreateView the image view is null, so only the id is kept.
        if (templateImage != null) {
            ProductPickerFragment.showTemplate(templateId, templateImage);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.layout.item_product_template, container, false);
        templateImage = view.findViewById(ResourceIds.id.template_image);
        ProductPickerFragment.showTemplate(templateId, templateImage);
        view.findViewById(ResourceIds.id.choose_button).setOnClickListener(v ->
                ((MDBaseUpsellActivity) getActivity()).showDesignerFragment(templateId));
        return view;
    }
}
