/*
 * Wraps an AppCompatAutoCompleteTextView inside the address input layout, so a suggestion field
 * can be validated, read and flagged like the other address inputs. The inner field is built in
 * onFinishInflate, and every other method forwards to it, so none of them may run before inflation
 * ends. The view listens to its own text. showError turns the text and hint bold in the error
 * colour, and the first non-empty edit after that calls setNormalStyle to undo it. Saved state
 * reuses AddressEditView.SavedState and fills only the text.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Parcelable;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

import com.jallator.shippingaddress.AppResources;
import com.alnoro.wrenda.commonlibrary.tools.ThemeUtils;

/**
 * Address input view
 * Will change style when has error
 */
public class AddressAutoCompleteTextView extends AddressTextInputLayout implements TextWatcher, ValidatableView {
    protected AppCompatAutoCompleteTextView textView;
    private int hintColor;

    public AddressAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isValid() {
        // Hidden fields count as invalid. Whitespace-only text such as "  " trims to empty and is
        // also invalid.
        return getVisibility() == VISIBLE && !(textView.getText().toString().trim().isEmpty());
    }

    @Override
    public String getData() {
        return textView.getText().toString().trim();
    }

    public void setNormalStyle() {
        textView.setTextColor(ThemeUtils.getAttributeColor(getContext(), AppResources.AttrResources.a));
        textView.setTypeface(null, Typeface.NORMAL);
        textView.setHintTextColor(hintColor);
        // String.valueOf keeps only the plain hint text and drops the bold span left by showError,
        // so re-parsing it gives unstyled text.
        textView.setHint(Html.fromHtml(String.valueOf(textView.getHint())));
    }

    @Override
    public void showError() {
        textView.setTextColor(getResources().getColor(AppResources.ColorResources.c));
        textView.setTypeface(null, Typeface.BOLD);
        textView.setHintTextColor(getResources().getColor(AppResources.ColorResources.c));
        // Concatenation uses the hint's plain text, so repeated calls wrap the same words once
        // instead of nesting tags.
        textView.setHint(Html.fromHtml("<b>" + textView.getHint() + "</b>"));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only a non-empty edit clears the error style. Deleting all the text leaves the error
        // style in place.
        if (s.length() > 0) {
            setNormalStyle();
        }
    }

    public Editable getText() {
        return textView.getText();
    }

    public void setText(String text) {
        // Passing false turns off filtering, so setting text from code does not open the
        // suggestion drop-down.
        textView.setText(text, false);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        textView.setOnItemClickListener(listener);
    }

    @Override
    protected void onFinishInflate() {
        textView = new AppCompatAutoCompleteTextView(getContext());
        textView.setBackground(null);
        // The layout's padding moves onto the inner field and is then cleared below, so the
        // spacing is applied once, inside the text area.
        textView.setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom());
        textView.setSingleLine();
        textView.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_WORDS);
        textView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        addView(textView);
        setPadding(0, 0, 0, 0);

        // Captured before any error styling, so setNormalStyle can restore the original hint
        // colour.
        hintColor = textView.getCurrentHintTextColor();
        textView.addTextChangedListener(this);
        super.onFinishInflate();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        AddressEditView.SavedState ss = new AddressEditView.SavedState(superState);
        // Visibility stays at its default value. Only the text is stored.
        ss.text = textView.getText();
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
        textView.setText(ss.text);
    }
}
