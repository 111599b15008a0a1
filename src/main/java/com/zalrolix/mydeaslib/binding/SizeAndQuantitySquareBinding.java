/*
 * Binds the size-and-quantity row. inflate builds the row and optionally adds it to a parent, then
 * bind finds the quantity square, the size item and the divider and exposes them as final fields.
 * Callers place the whole row through getRoot.
 */
package com.zalrolix.mydeaslib.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.viewbinding.ViewBinding;

import com.zalrolix.mydeaslib.ResourceIds;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.ItemLayout;
import com.zalrolix.screens.mydeals.upsell.product.dynamic.page.view.QtySquare;

/**
 * View binding for the {@code size_and_quantity_square} layout.
 */
public final class SizeAndQuantitySquareBinding implements ViewBinding {
    /**
     * bind casts the passed view to LinearLayout, so the layout's top element must be one.
     */
    private final LinearLayout root;
    public final QtySquare qty;
    public final ItemLayout size;
    public final View sizeQtyDivider;

    private SizeAndQuantitySquareBinding(LinearLayout root, QtySquare qty, ItemLayout size, View sizeQtyDivider) {
        this.root = root;
        this.qty = qty;
        this.size = size;
        this.sizeQtyDivider = sizeQtyDivider;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * parent may be null only when attachToParent is false, because it is dereferenced when
     * attaching.
     */
    public static SizeAndQuantitySquareBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(ResourceIds.layout.size_and_quantity_square, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each lookup runs only if the one before it succeeded, and id is reassigned before each, so
     * on failure it names the first view not found. For example, when qty exists but size does
     * not, the error reports size's id.
     */
    public static SizeAndQuantitySquareBinding bind(View rootView) {
        int id = ResourceIds.id.qty;
        QtySquare qty = rootView.findViewById(id);
        if (qty != null) {
            id = ResourceIds.id.size;
            ItemLayout size = rootView.findViewById(id);
            if (size != null) {
                id = ResourceIds.id.size_qty_divider;
                View sizeQtyDivider = rootView.findViewById(id);
                if (sizeQtyDivider != null) {
                    return new SizeAndQuantitySquareBinding((LinearLayout) rootView, qty, size, sizeQtyDivider);
                }
            }
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
