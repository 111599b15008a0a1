package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.util.AttributeSet;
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
}
