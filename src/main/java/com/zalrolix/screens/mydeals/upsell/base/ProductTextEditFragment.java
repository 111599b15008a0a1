/*
 * Lets the user edit the caption of the current design item for the host's product type. The field
 * is refilled from the item's caption on resume and whenever the fragment is shown again. Done
 * copies the field into the caption and then asks the host for the designer of templateId. Back
 * returns to the same designer without copying, so the item keeps its old caption. The host
 * activity must be an MDBaseUpsellActivity, and the current item is state shared through
 * DesignItemManager.
 */
package com.zalrolix.screens.mydeals.upsell.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalrolix.mydeaslib.ResourceIds;
import com.zalrolix.screens.MDBaseFragment;

/**
 * Edits the caption of the design: Done keeps the text, back drops it; both return to the
 * designer of the template.
 */
public class ProductTextEditFragment extends MDBaseFragment {
    /**
     * Passed unchanged to showDesignerFragment on Done and on back, so it must be set before
     * either can happen.
     */
    private String templateId;
    private int position;
    private EditText captionEdit;

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    /**
     * The caption's place among the template's texts.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The cast throws ClassCastException if the fragment sits in another activity, and getActivity
     * is null while detached.
     */
    private MDBaseUpsellActivity host() {
        return (MDBaseUpsellActivity) getActivity();
    }

    /**
     * Looked up on every call, so Done writes to whichever item is current when it is tapped.
     */
    private DesignItem item() {
        return DesignItemManager.of(host().getProductType()).getCurrentItem();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.layout.fragment_product_text_edit, container, false);
        captionEdit = view.findViewById(ResourceIds.id.caption_edit);
        view.findViewById(ResourceIds.id.done_button).setOnClickListener(v -> {
            // The caption is written before navigating, so the designer finds the new text when it
            // opens.
            item().getCaption().setText(captionEdit.getText().toString());
            host().showDesignerFragment(templateId);
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        captionEdit.setText(item().getCaption().getText());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Show/hide transactions do not call onResume, so this path reloads the caption when the
        // fragment becomes visible again.
        if (!hidden) {
            captionEdit.setText(item().getCaption().getText());
        }
    }

    public void handleBack() {
        host().showDesignerFragment(templateId);
    }
}
