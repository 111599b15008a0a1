package com.zalrolix.views;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.NumberPicker;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alnoro.wrenda.commonlibrary.region.RegionPricing;
import com.alnoro.wrenda.commonlibrary.tools.ui.ViewUtils;

/**
 * Asks how many of a product the user wants. Arguments: "count" (shown first), "minValue" (the
 * least, 1 by default), "type" and "price" (of one, when given). OK hands the listener the count
 * and, with a price, the total's price text.
 */
public class SizeAndCountPickerDialog extends DialogFragment {

    static final int MAX_COUNT = 99;

    /**
     * The user's choice.
     */
    public interface OnPickListener {
        void onPick(int value, String subValue);
    }

    private OnPickListener onPickListener;
    private String titleText;

    public void setOnPickListener(OnPickListener onPickListener) {
        this.onPickListener = onPickListener;
    }

    public void setTitleText(String titleText) {
        this.titleText = titleText;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        final double price = args.getDouble("price", 0);
        final NumberPicker picker = new NumberPicker(requireContext());
        picker.setMinValue(args.getInt("minValue", 1));
        picker.setMaxValue(MAX_COUNT);
        // no wrapping, so a count below the least offered shows the least rather than the most
        picker.setWrapSelectorWheel(false);
        picker.setValue(args.getInt("count", picker.getMinValue()));
        ViewUtils.setDividerColor(picker, requireContext());
        return new AlertDialog.Builder(requireContext())
                .setTitle(titleText)
                .setView(picker)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (onPickListener != null) {
                        onPickListener.onPick(picker.getValue(),
                                price > 0 ? RegionPricing.getRegionPrice((float) (price * picker.getValue())) : null);
                    }
                })
                .create();
    }
}
