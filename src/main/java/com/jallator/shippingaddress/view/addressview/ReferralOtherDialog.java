/*
 * Dialog fragment that collects free text for the referral option "Other" and stores it with
 * AddressPreferences.saveReferralOther. It is prefilled with any stored answer, and it saves the
 * trimmed input when the Done button or the keyboard send action is used. Cancel closes it without
 * saving. Every dismissal is passed on to dismissListener, which KnowFromSpinner uses to put back
 * its placeholder when the stored text is empty.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;

import com.jallator.shippingaddress.AppResources;
import com.jallator.shippingaddress.data.AddressPreferences;
import com.alnoro.wrenda.commonlibrary.tools.ui.DensityUtils;

public class ReferralOtherDialog extends DialogFragment {

    private EditText otherInput;
    private DialogInterface.OnDismissListener dismissListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the no-title style with the referral_dialog theme; the style must be set in
        // onCreate, before the dialog is built.
        this.setStyle(DialogFragment.STYLE_NO_TITLE, AppResources.StyleResources.referral_dialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View dialogView = inflater.inflate(AppResources.LayoutResources.dialog_referral_other, container, false);
        otherInput = dialogView.findViewById(AppResources.IdResources.other_input);
        otherInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action saves and closes the dialog. Returning false for any other
                // action lets the keyboard handle it as usual.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    saveOtherReferral();
                    dismiss();
                    return true;
                }
                return false;
            }
        });

        // Prefills the field with any earlier answer so it can be edited rather than typed again.
        String otherReferral = AddressPreferences.getReferralOther();
        if (!TextUtils.isEmpty(otherReferral)) {
            otherInput.setText(otherReferral);
        }

        AppCompatButton doneButton = dialogView.findViewById(AppResources.IdResources.btn_done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard before dismissing. The send action path does not do this.
                DensityUtils.hideSoftKeyboard(getContext(), otherInput);
                saveOtherReferral();
                dismiss();
            }
        });

        AppCompatButton cancelButton = dialogView.findViewById(AppResources.IdResources.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DensityUtils.hideSoftKeyboard(getContext(), otherInput);
                // Closes without saving, so the stored answer stays as it was, which may be empty.
                dismiss();
            }
        });
        return dialogView;
    }

    private void saveOtherReferral() {
        // Surrounding whitespace is trimmed, so input made only of spaces is stored as an empty
        // string, which KnowFromSpinner's dismiss listener treats as no answer.
        String otherReferral = otherInput.getEditableText().toString().trim();
        AddressPreferences.saveReferralOther(otherReferral);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The fragment's own dismissal runs before the listener is told, so the listener always
        // sees the dialog already closing.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Read only at dismiss time; if none is set, nothing is forwarded.
     */
    public void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }
}
