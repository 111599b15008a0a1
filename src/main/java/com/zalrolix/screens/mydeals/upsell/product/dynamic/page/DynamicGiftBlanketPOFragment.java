/*
 * Shows a dynamic product's name above an add-another button, and both that button and going back
 * open the designer on the default design. The host activity must be an MDBaseUpsellActivity,
 * since handleBack casts to it.
 */
package com.zalrolix.screens.mydeals.upsell.product.dynamic.page;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrolix.fpnl.R;
import com.zalrolix.screens.MDBaseFragment;
import com.zalrolix.screens.mydeals.upsell.ProductFactory;
import com.zalrolix.screens.mydeals.upsell.base.MDBaseUpsellActivity;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.DynamicPcuManager;

/**
 * Offers the gift blanket's add-another product (its name); adding one, or going back, opens the
 * designer on the default design.
 */
public class DynamicGiftBlanketPOFragment extends MDBaseFragment {
    /**
     * Set through setProductId before the view is made; it is looked up in ProductFactory and
     * shown as the name's fallback.
     */
    private String productId;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout page = new LinearLayout(inflater.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        TextView name = new TextView(inflater.getContext());
        ProductFactory.ProductInfo product = ProductFactory.getInstance().findProduct(productId);
        // An unknown product or an empty display name shows the raw product id instead.
        name.setText(product == null || TextUtils.isEmpty(product.getDisplayName()) ? productId : product.getDisplayName());
        page.addView(name);
        Button add = new Button(inflater.getContext());
        add.setText(R.string.dynamic_add_another);
        // The add button reuses handleBack, so adding one and going back lead to the same place.
        add.setOnClickListener(v -> handleBack());
        page.addView(add);
        return page;
    }

    public void handleBack() {
        ((MDBaseUpsellActivity) getActivity()).showDesignerFragment(DynamicPcuManager.getInstance().getDefaultTemplateId());
    }
}
