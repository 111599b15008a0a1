package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Base of the address text fields: a Material text field whose subclasses add their own edit text
 * in onFinishInflate, report their value through getData and style their own errors.
 */
public abstract class AddressTextInputLayout extends TextInputLayout {

    public AddressTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract String getData();

    public abstract void setNormalStyle();

    /**
     * The typed text, trimmed, whether or not the field is shown.
     */
    public String getInputText() {
        EditText editText = getEditText();
        return editText != null ? editText.getText().toString().trim() : "";
    }

    public void clearError() {
        setNormalStyle();
    }

    /**
     * The subclasses add their edit text here. An empty field shows its label inside, as the edit
     * text's own hint that the error style marks; over typed text the label floats above.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        if (!(child instanceof EditText)) {
            return;
        }
        setHintEnabled(false);
        ((EditText) child).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Floating takes the label off the edit text, which keeps it for the next empty
                // field. The label floats plain, without the error style.
                CharSequence label = getEditText().getHint();
                if (s.length() > 0 && label != null) {
                    getEditText().setHint(label.toString());
                }
                setHintEnabled(s.length() > 0);
                getEditText().setHint(label);
            }
        });
    }
}
