package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSpinner;

/**
 * Spinner with single click selection listener.
 */

public abstract class AddressSpinner extends AppCompatSpinner implements ValidatableView {
    private boolean selectionEnabled = true;

    public AddressSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * While performClick is running, this reports position 0 whatever is actually selected.
     */
    @Override
    public int getSelectedItemPosition() {
        if (!selectionEnabled) {
            return 0;
        }

        return super.getSelectedItemPosition();
    }

    @Override
    public boolean performClick() {
        // The flag is false only during super.performClick and is set back to true right after.
        selectionEnabled = false;
        final boolean result = super.performClick();
        selectionEnabled = true;
        return result;
    }

    @Override
    public void setSelection(int position, boolean animate) {
        // Compared before the super call, because that call may change the selection.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);

        // the listener is not notified when the same element is selected again, so notify it here.
        if (sameSelected && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public void setSelection(int position) {
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);

        // the listener is not notified when the same element is selected again, so notify it here.
        if (sameSelected && getOnItemSelectedListener() != null) {
            getOnItemSelectedListener().onItemSelected(this, getSelectedView(), position, getSelectedItemId());
        }
    }

    @Override
    public boolean isValid() {
        // Only visibility counts; any selection is valid.
        return getVisibility() == VISIBLE;
    }
}
