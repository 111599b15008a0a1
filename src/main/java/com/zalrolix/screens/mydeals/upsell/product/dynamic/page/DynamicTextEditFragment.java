/*
 * Edits the text of one caption slot of the page's working dynamic item. showCaption fills the
 * field each time the fragment resumes or is shown again, with the slot's hint, a length limit and
 * either the user's earlier text or the template's. Done writes the field into the item's caption,
 * making the caption on first save, then reopens the designer; handleBack reopens it without
 * saving, so typed text is dropped. templateId and captionId must be set before the fragment
 * shows.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.zalrolix.mydeaslib.ResourceIds;
import com.zalrolix.screens.MDBaseFragment;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPcuManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicCaption;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.template.LayoutElement;
import com.zalrolix.screens.mydeals.upsell.product.mask.model.MaskItem;

/**
 * Edits one caption of a dynamic design (the text slot named by the caption id, the layout's
 * first when none is): it starts with the caption, else the template's text, and takes no more
 * characters than the slot allows. Done keeps the text, back drops it; both return to the
 * designer of the design.
 */
public class DynamicTextEditFragment extends MDBaseFragment {
    private String templateId;
    private String captionId;
    /**
     * Kept from onCreateView so showCaption and saveCaption, which run later, can read and write
     * the same field.
     */
    private EditText captionEdit;

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setCaptionId(String captionId) {
        this.captionId = captionId;
    }

    private MDBaseUpsellActivity host() {
        return (MDBaseUpsellActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceIds.layout.fragment_product_text_edit, container, false);
        captionEdit = view.findViewById(ResourceIds.id.caption_edit);
        // Saves before leaving, so the caption is already in the item when the designer reopens.
        view.findViewById(ResourceIds.id.done_button).setOnClickListener(v -> {
            saveCaption();
            host().showDesignerFragment(templateId);
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showCaption();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            showCaption();
        }
    }

    /**
     * The slot whose name equals captionId, or the first slot when captionId is empty; null when
     * the layout is unknown or lacks that slot.
     */
    private MaskItem textSlot(DynamicItem item) {
        LayoutElement layout = DynamicPcuManager.getInstance().getLayoutElement(item.getDesignKey(), item.getLayoutKey());
        for (MaskItem mask : layout == null ? new java.util.ArrayList<MaskItem>() : layout.getTextSlots()) {
            if (TextUtils.isEmpty(captionId) || captionId.equals(mask.name)) {
                return mask;
            }
        }
        return null;
    }

    private void showCaption() {
        DynamicItem item = DynamicItemManager.getInstance().getItem(templateId);
        MaskItem mask = item == null ? null : textSlot(item);
        if (mask == null) {
            return;
        }
        DynamicCaption caption = item.getCaption(mask.name);
        captionEdit.setHint(mask.hint);
        // A maxCount of 0 or less sets no filters, clearing any earlier limit; a maxCount of 20
        // stops input at 20 characters.
        captionEdit.setFilters(mask.maxCount > 0
                ? new InputFilter[]{new InputFilter.LengthFilter(mask.maxCount)} : new InputFilter[0]);
        // A caption that exists but was never edited still shows the template's text.
        captionEdit.setText(caption != null && caption.isEdited ? caption.getText() : mask.text);
    }

    private void saveCaption() {
        DynamicItem item = DynamicItemManager.getInstance().getItem(templateId);
        MaskItem mask = item == null ? null : textSlot(item);
        if (mask == null) {
            return;
        }
        DynamicCaption caption = item.getCaption(mask.name);
        // The first save for a slot adds a new caption to the item's own caption list, which
        // getCaptions returns directly.
        if (caption == null) {
            caption = new DynamicCaption(mask.name);
            item.getCaptions().add(caption);
        }
        // setText marks the caption edited even for empty or unchanged text, so afterwards
        // showCaption shows the user's text rather than the template's.
        caption.setText(captionEdit.getText().toString());
    }

    public void handleBack() {
        host().showDesignerFragment(templateId);
    }
}
