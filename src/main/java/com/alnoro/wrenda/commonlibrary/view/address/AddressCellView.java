package com.alnoro.wrenda.commonlibrary.view.address;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.alnoro.wrenda.commonlibrary.base.BaseAddress;
import com.jallator.shippingaddress.entity.ShippingAddress;

/**
 * A cell that shows a shipping address: the name, then the address lines. In the order
 * confirmations (CELL_REPRINT_ORDER_CONFIRM) it only shows the address: it can't be tapped.
 */
public class AddressCellView extends AppCompatTextView {

    public enum CellMode {
        CELL_REPRINT_ORDER_CONFIRM
    }

    public AddressCellView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCellMode(CellMode mode) {
        setClickable(mode != CellMode.CELL_REPRINT_ORDER_CONFIRM);
    }

    /**
     * Shows the address; false (showing nothing) when there is none to show.
     */
    public boolean bindAddress(BaseAddress address) {
        if (!(address instanceof ShippingAddress) || ((ShippingAddress) address).address1 == null) {
            setText(null);
            return false;
        }
        ShippingAddress shipping = (ShippingAddress) address;
        setText(shipping.firstName + " " + shipping.lastName + "\n" + shipping.toAddressString());
        return true;
    }
}
