/*
 * Lists one button per product of the current upsell, labelled by display name or else sku.
 * Tapping one stores that sku as the size of the page's working item and as the manager's current
 * size, then reopens the designer for the same template. templateId must be set before the view is
 * made, since both the item lookup and the return use it.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zalrolix.screens.MDBaseDesignFragment;
import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.UpsellManager;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPcuManager;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItem;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.model.DynamicItemManager;

/**
 * The sizes the dynamic product comes in (the current upsell's products), one button each;
 * choosing one gives the design that size (its sku) and returns to the designer.
 */
public class DynamicSizeFragment extends MDBaseDesignFragment {
    private String templateId;

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(inflater.getContext());
        LinearLayout sizes = new LinearLayout(inflater.getContext());
        sizes.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(sizes);
        ProductFactory.UpsellItem upsell = UpsellManager.getInstance().getCurrentItem();
        // With no current upsell the loop runs over an empty list, leaving an empty scroll view.
        for (final ProductFactory.ProductInfo product : upsell == null ? new java.util.ArrayList<ProductFactory.ProductInfo>() : upsell.getProducts()) {
            Button size = new Button(inflater.getContext());
            size.setText(TextUtils.isEmpty(product.getDisplayName()) ? product.getSku() : product.getDisplayName());
            // The sku, not the label, is what becomes the size key.
            size.setOnClickListener(v -> chooseSize(product.getSku()));
            sizes.addView(size, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return scroll;
    }

    private void chooseSize(String sizeKey) {
        // getItem builds the working item on first use for a loaded template and gives null for an
        // unknown one; then only the manager's current size changes.
        DynamicItem item = DynamicItemManager.getInstance().getItem(templateId);
        if (item != null) {
            item.setSizeKey(sizeKey);
        }
        // Runs whether or not an item was found.
        DynamicPcuManager.getInstance().setCurrentSizeKey(sizeKey);
        ((MDBaseUpsellActivity) getActivity()).showDesignerFragment(templateId);
    }
}
