package com.alnoro.jallator.workflow.pages.payment;

import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.alnoro.jallator.Cart;
import com.zalrolix.fpnl.R;

/**
 * Asks for a promo code and puts it into the cart, which the next checkout sends with the order.
 * Arguments: "hasPromoCode" (the cart has one: it is shown and can be removed), "OrderSummary".
 */
public class PromoCodeDialog extends DialogFragment {

    public PromoCodeHost listener;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText input = (EditText) requireActivity().getLayoutInflater().inflate(R.layout.dialog_promo_code, null);
        boolean hasPromoCode = getArguments() != null && getArguments().getBoolean("hasPromoCode");
        if (hasPromoCode) {
            input.setText(Cart.getInstance().getPromoCode());
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
                .setTitle(R.string.TXT_PROMO_CODE)
                .setView(input)
                .setPositiveButton(R.string.TXT_PROMO_CODE_APPLY, (dialog, which) -> apply(input.getText().toString().trim()))
                .setNegativeButton(R.string.cancel, null);
        if (hasPromoCode) {
            builder.setNeutralButton(R.string.TXT_PROMO_CODE_REMOVE, (dialog, which) -> apply(""));
        }
        return builder.create();
    }

    private void apply(String promoCode) {
        Cart.getInstance().setCartPromoCode(promoCode);
        if (listener != null) {
            listener.onPromoCodeChanged(promoCode);
        }
    }
}
