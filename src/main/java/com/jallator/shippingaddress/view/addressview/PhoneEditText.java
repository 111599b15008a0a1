/*
 * Phone number field that reformats its text as it is typed, using PhoneFormatter and the country
 * code from CountryData. Its maximum length is set once at inflation from the formatter's limit
 * for that country. An extra image button is overlaid on the end-icon frame; it is shown only
 * while the field is empty, and tapping it opens an information dialog. isValid accepts any
 * content.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;

import com.jallator.shippingaddress.AppResources;
import com.jallator.shippingaddress.formatter.PhoneFormatter;
import com.alnoro.wrenda.commonlibrary.data.CountryData;
import com.alnoro.wrenda.commonlibrary.tools.ui.DensityUtils;
import com.google.android.material.internal.CheckableImageButton;

public class PhoneEditText extends AddressEditView implements View.OnClickListener {
    private final PhoneFormatter phoneFormatter = new PhoneFormatter();

    /**
     * Shows the ic_phone_info image, and its clicks go to onClick; afterTextChanged hides it
     * whenever the field holds text.
     */
    private final AppCompatImageButton clearButton;

    public PhoneEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearButton = new AppCompatImageButton(context);
        clearButton.setImageResource(AppResources.LayoutIdResources.ic_phone_info);
        clearButton.setBackgroundColor(Color.TRANSPARENT);
        clearButton.setOnClickListener(this);
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void afterTextChanged(Editable s) {
        super.afterTextChanged(s);
        // The listener is detached while setText runs, so the formatted text does not re-enter
        // this method and loop; it is re-attached at the end.
        editText.removeTextChangedListener(this);
        String formatted = phoneFormatter.format(s.toString(), CountryData.getCountryCode());
        // Text is replaced only when formatting changes it, and the cursor is then moved to the
        // end, because setText would otherwise reset it.
        if (!formatted.equals(s.toString())) {
            editText.setText(formatted);
            editText.setSelection(formatted.length());
        }
        if (s.length() > 0) {
            clearButton.setVisibility(GONE);
        } else {
            clearButton.setVisibility(VISIBLE);
        }
        editText.addTextChangedListener(this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        editText.setInputType(InputType.TYPE_CLASS_PHONE);
        setMaxLength(phoneFormatter.getMaxLength(CountryData.getCountryCode()));
        // The end icon belongs to the Material text field inflated by the parent class, so this
        // must run after super.onFinishInflate().
        CheckableImageButton checkableImageButton = findViewById(AppResources.IdResources.end_icon);
        FrameLayout frameLayout = (FrameLayout) checkableImageButton.getParent();
        frameLayout.addView(clearButton);
        // The layout params are read after addView, because the FrameLayout assigns them when the
        // button is added.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) clearButton.getLayoutParams();
        lp.rightMargin = DensityUtils.dp2px(2.0F);
        lp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
    }

    @Override
    public void onClick(View view) {
        // The OK button has no listener; the dialog simply closes when it is tapped.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getResources().getString(AppResources.StringResources.phone_info_title));
        builder.setPositiveButton(AppResources.StringResources.ok, null);
        builder.setMessage(getResources().getString(AppResources.StringResources.phone_info_message));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

}
