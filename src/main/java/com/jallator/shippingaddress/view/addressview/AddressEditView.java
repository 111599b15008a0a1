/*
 * Single-line address text field. Once inflation ends it builds a TextInputEditText inside the
 * address input layout and offers validation, trimmed data and an error style over it. A field is
 * valid when it is visible and not blank, unless the alwaysValid styleable attribute is set.
 * showError switches the text and hint to bold in the error colour. The first non-empty edit calls
 * setNormalStyle, which restores the stored hint text, the hint colour and the last applied text
 * style. A length limit is chosen from the view's resource id name, and the text and visibility
 * are kept across state saving through the nested SavedState, which AddressAutoCompleteTextView
 * also uses.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;

import androidx.customview.view.AbsSavedState;

import com.jallator.shippingaddress.AppResources;
import com.jallator.shippingaddress.data.AddressFieldLimits;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Address input view
 * Will change style when has error
 */

public class AddressEditView extends AddressTextInputLayout implements TextWatcher, ValidatableView {
    protected TextInputEditText editText;
    /**
     * Style that setNormalStyle reapplies. applyTypeface updates it, so clearing an error keeps
     * the caller's chosen style instead of forcing NORMAL.
     */
    private int textStyle = Typeface.NORMAL;
    /**
     * Plain hint text, kept separately because showError replaces the field's hint with a bold
     * span.
     */
    private String hintText;
    private int hintColor;

    private boolean alwaysValid;

    public AddressEditView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attributes are read in the constructor, before onFinishInflate creates editText. A
        // missing attribute defaults to false.
        TypedArray a = context.obtainStyledAttributes(attrs, AppResources.StyleableResources.bW);
        alwaysValid = a.getBoolean(AppResources.StyleableResources.bX, false);
        a.recycle();
    }

    @Override
    public boolean isValid() {
        if (alwaysValid) {
            return true;
        }
        // Whitespace-only text such as " " counts as empty.
        return getVisibility() == VISIBLE && !(editText.getText().toString().trim().isEmpty());
    }

    @Override
    public String getData() {
        if (getVisibility() == VISIBLE) {
            return editText.getText().toString().trim();
        }
        // A hidden field reports an empty string even if it still holds text.
        return "";
    }

    @Override
    public void setHint(CharSequence hint) {
        super.setHint(hint);
        if (hint == null) {
            // When no hint is given, the inner field's own hint is stored instead. If both are
            // null, the stored text becomes "".
            hint = editText.getHint();
        }
        hintText = (hint != null) ? hint.toString() : "";
    }

    public void setMaxLength(int maxLength) {
        // Skipped while editText does not exist yet, before onFinishInflate. The new one-entry
        // array replaces every filter, including the field limit added by applyFieldLimit.
        if (editText != null) {
            InputFilter[] FilterArray = new InputFilter[1];
            FilterArray[0] = new InputFilter.LengthFilter(maxLength);
            editText.setFilters(FilterArray);
        }
    }

    public void setNormalStyle() {
        editText.setTextColor(getResources().getColor(AppResources.ColorResources.a));
        // Uses textStyle rather than NORMAL, so a style set through applyTypeface survives when an
        // error is cleared.
        editText.setTypeface(null, textStyle);
        editText.setHintTextColor(hintColor);
        editText.setHint(Html.fromHtml(String.valueOf(hintText)));
    }

    @Override
    public void showError() {
        editText.setTextColor(getResources().getColor(AppResources.ColorResources.c));
        editText.setTypeface(null, Typeface.BOLD);
        editText.setHintTextColor(getResources().getColor(AppResources.ColorResources.c));
        editText.setHint(Html.fromHtml("<b>" + hintText + "</b>"));
    }

    public void applyTypeface(Typeface typeface, int style) {
        editText.setTypeface(typeface, style);
        textStyle = style;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only a non-empty edit clears the error style. Clearing the text keeps it.
        if (s.length() > 0) {
            setNormalStyle();
        }
    }

    public Editable getText() {
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    public void setFilters(InputFilter[] filters) {
        editText.setFilters(filters);
    }

    public void setInputType(int inputType) {
        editText.setInputType(inputType);
    }

    @Override
    protected void onFinishInflate() {
        editText = new TextInputEditText(getContext());
        editText.setSingleLine();
        editText.setEllipsize(TextUtils.TruncateAt.END);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        addView(editText);

        // Turns off the layout-level hint. All hint styling here acts on editText's own hint.
        setHintEnabled(false);

        // Captured before any error styling, so setNormalStyle restores the original hint colour.
        hintColor = editText.getCurrentHintTextColor();
        hintText = editText.getHint() != null ? editText.getHint().toString() : "";

        editText.addTextChangedListener(this);
        // super.onFinishInflate runs after editText has been added, and applyFieldLimit runs after
        // that, so the limit filter is appended to whatever filters exist by then.
        super.onFinishInflate();

        // init field limit
        applyFieldLimit();
    }

    private void applyFieldLimit() {
        // Set filters
        String entryName = getResources().getResourceEntryName(getId());
        int fieldLimit = -1;
        if (entryName.contains("address1")) {
            fieldLimit = AddressFieldLimits.getAddressFieldLimit(AddressFieldLimits.AddressField.FieldAddr1);
        } else if (entryName.contains("address2")) {
            fieldLimit = AddressFieldLimits.getAddressFieldLimit(AddressFieldLimits.AddressField.FieldAddr2);
        } else if (entryName.contains("address3")) {
            fieldLimit = AddressFieldLimits.getAddressFieldLimit(AddressFieldLimits.AddressField.FieldAddr3);
        } else if (entryName.contains("city")) {
            fieldLimit = AddressFieldLimits.getAddressFieldLimit(AddressFieldLimits.AddressField.FieldCity);
        } else if (entryName.contains("zipCode")) {
            fieldLimit = AddressFieldLimits.getAddressFieldLimit(AddressFieldLimits.AddressField.FieldZip);
        }
        // Any negative limit adds no filter, including the -1 default used when the id matches no
        // branch.
        if (fieldLimit >= 0) {
            InputFilter[] originalFilters = editText.getFilters();
            InputFilter[] filters;
            if (originalFilters != null) {
                // Existing filters are kept and the length filter goes last. For example, two
                // existing filters give a three-entry array.
                filters = new InputFilter[originalFilters.length + 1];
                System.arraycopy(originalFilters, 0, filters, 0, originalFilters.length);
                filters[originalFilters.length] = new InputFilter.LengthFilter(fieldLimit);
            } else {
                filters = new InputFilter[1];
                filters[0] = new InputFilter.LengthFilter(fieldLimit);
            }
            editText.setFilters(filters);
        }
    }

    /**
     * After the superclass state, the parcel holds the text and then the visibility. writeToParcel
     * and the Parcel constructor must keep this order.
     */
    static class SavedState extends AbsSavedState {
        CharSequence text;
        int visibility;

        /**
         * A ClassLoaderCreator passes the loader on to AbsSavedState, so the superclass state can
         * be unparcelled.
         */
        public static final Parcelable.Creator<AddressEditView.SavedState> CREATOR = new Parcelable.ClassLoaderCreator<AddressEditView.SavedState>() {
            @Override
            public AddressEditView.SavedState createFromParcel(Parcel source) {
                return new AddressEditView.SavedState(source, null);
            }

            @Override
            public AddressEditView.SavedState createFromParcel(Parcel source, ClassLoader loader) {
                return new AddressEditView.SavedState(source, loader);
            }

            @Override
            public AddressEditView.SavedState[] newArray(int size) {
                return new AddressEditView.SavedState[size];
            }
        };

        SavedState(Parcelable superState) {
            super(superState);
        }

        SavedState(Parcel source, ClassLoader loader) {
            super(source, loader);
            text = TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(source);
            visibility = source.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            TextUtils.writeToParcel(text, out, flags);
            out.writeInt(visibility);
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        AddressEditView.SavedState ss = new AddressEditView.SavedState(superState);
        ss.text = editText.getText();
        ss.visibility = getVisibility();
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        if (!(state instanceof AddressEditView.SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        AddressEditView.SavedState ss = (AddressEditView.SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        editText.setText(ss.text);
        // Visibility is restored together with the text, so isValid and getData see the same
        // visible or hidden state as before saving.
        setVisibility(ss.visibility);
    }
}
