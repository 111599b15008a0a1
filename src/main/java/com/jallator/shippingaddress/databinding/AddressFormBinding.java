/*
 * Looks up, once per inflated form, the views that several address forms share and exposes them as
 * final fields. A subclass's private constructor passes its inflated root here through super.
 * FormBinding first casts and keeps that root, then these fields are filled, and only after that
 * does the subclass look up its own views. The root itself comes from the subclass's static
 * inflate.
 */
package com.jallator.shippingaddress.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import com.jallator.shippingaddress.view.addressview.AddressEditView;
import com.jallator.shippingaddress.view.addressview.CountrySpinner;
import com.jallator.shippingaddress.view.addressview.KnowFromSpinner;
import com.jallator.shippingaddress.view.addressview.PhoneEditText;
import com.jallator.shippingaddress.view.addressview.ZipCodeAutoCompleteTextView;
import com.zalrolix.fpnl.R;

/**
 * Views that the default, country, UK/IE and IT/NL/BE address forms share; each form's binding
 * adds its own.
 */
public abstract class AddressFormBinding extends FormBinding {
    @NonNull
    public final AddressEditView firstNameField;

    @NonNull
    public final AddressEditView lastNameField;

    @NonNull
    public final AddressEditView address1Field;

    @NonNull
    public final AddressEditView address2Field;

    @NonNull
    public final AddressEditView cityField;

    @NonNull
    public final CountrySpinner countrySpinner;

    @NonNull
    public final ZipCodeAutoCompleteTextView zipCodeField;

    @NonNull
    public final PhoneEditText phoneField;

    @NonNull
    public final KnowFromSpinner referralSpinner;

    @NonNull
    public final AppCompatButton backButton;

    @NonNull
    public final AppCompatButton nextButton;

    /**
     * The root must come from a layout that holds every id below, since each field keeps whatever
     * findViewById returns. The zip field is found by the postcode id, not by a zip id.
     */
    protected AddressFormBinding(@NonNull View rootView) {
        super(rootView);
        firstNameField = rootView.findViewById(R.id.firstNameField);
        lastNameField = rootView.findViewById(R.id.lastNameField);
        address1Field = rootView.findViewById(R.id.address1Field);
        address2Field = rootView.findViewById(R.id.address2Field);
        cityField = rootView.findViewById(R.id.cityField);
        countrySpinner = rootView.findViewById(R.id.countrySpinner);
        zipCodeField = rootView.findViewById(R.id.postcode);
        phoneField = rootView.findViewById(R.id.phoneField);
        referralSpinner = rootView.findViewById(R.id.referralSpinner);
        // Only lookups happen here; no listener, text or visibility is set on any view.
        backButton = rootView.findViewById(R.id.backButton);
        nextButton = rootView.findViewById(R.id.nextButton);
    }
}
