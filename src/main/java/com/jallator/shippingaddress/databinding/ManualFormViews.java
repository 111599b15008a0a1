/*
 * Binds the US form with street suggestions. It holds name fields, an auto-complete first street
 * line, a second line, both a typed city field and a city picker, a state picker, postcode, phone,
 * a referral picker and two buttons. It extends FormBinding directly rather than
 * AddressFormBinding, so code written against the shared address-form fields cannot take it. Its
 * fields use names such as addressLine1 and postcode.
 */
package com.jallator.shippingaddress.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import com.jallator.shippingaddress.view.addressview.AddressEditView;
import com.jallator.shippingaddress.view.addressview.CitySpinner;
import com.jallator.shippingaddress.view.addressview.KnowFromSpinner;
import com.jallator.shippingaddress.view.addressview.PhoneEditText;
import com.jallator.shippingaddress.view.addressview.SmartStreetAutoCompleteTextView;
import com.jallator.shippingaddress.view.addressview.StateSpinner;
import com.jallator.shippingaddress.view.addressview.ZipCodeAutoCompleteTextView;
import com.zalrolix.fpnl.R;

/**
 * Views of the US address form with street suggestions (manual_form).
 */
public final class ManualFormViews extends FormBinding {
    @NonNull
    public final AddressEditView firstName;

    @NonNull
    public final AddressEditView lastName;

    @NonNull
    public final SmartStreetAutoCompleteTextView addressLine1;

    @NonNull
    public final AddressEditView addressLine2;

    @NonNull
    public final AddressEditView city;

    /**
     * Both city and cityListView are bound, and this class shows or hides neither.
     */
    @NonNull
    public final CitySpinner cityListView;

    @NonNull
    public final StateSpinner stateSpinner;

    @NonNull
    public final ZipCodeAutoCompleteTextView postcode;

    @NonNull
    public final PhoneEditText phone;

    @NonNull
    public final KnowFromSpinner referralView;

    @NonNull
    public final AppCompatButton switchFormButton;

    @NonNull
    public final AppCompatButton submitButton;

    private ManualFormViews(@NonNull View rootView) {
        super(rootView);
        firstName = rootView.findViewById(R.id.firstName);
        lastName = rootView.findViewById(R.id.lastName);
        // Only the first street line is the suggestion-capable view; the second is a plain
        // AddressEditView.
        addressLine1 = rootView.findViewById(R.id.addressLine1);
        addressLine2 = rootView.findViewById(R.id.addressLine2);
        city = rootView.findViewById(R.id.city);
        cityListView = rootView.findViewById(R.id.cityListView);
        stateSpinner = rootView.findViewById(R.id.stateSpinner);
        postcode = rootView.findViewById(R.id.postcode);
        phone = rootView.findViewById(R.id.phone);
        referralView = rootView.findViewById(R.id.referralView);
        switchFormButton = rootView.findViewById(R.id.switchFormButton);
        submitButton = rootView.findViewById(R.id.submitButton);
    }

    @NonNull
    public static ManualFormViews inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // FormBinding casts the root of manual_form to ScrollView, and parent must be non-null
        // when attachToParent is true.
        return new ManualFormViews(inflate(inflater, R.layout.manual_form, parent, attachToParent));
    }
}
