package com.jallator.shippingaddress.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.viewbinding.ViewBinding;
import com.jallator.shippingaddress.view.addressview.AddressEditView;
import com.jallator.shippingaddress.view.addressview.CountrySpinner;
import com.jallator.shippingaddress.view.addressview.KnowFromSpinner;
import com.jallator.shippingaddress.view.addressview.PhoneEditText;
import com.jallator.shippingaddress.view.addressview.ZipCodeAutoCompleteTextView;
import com.zalrolix.fpnl.R;

/**
 * Views of the address form with a country picker (country_address).
 */
public final class CountryAddressBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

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
    public final AddressEditView address3Field;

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

    private CountryAddressBinding(@NonNull View rootView) {
        this.rootView = (ScrollView) rootView;
        firstNameField = rootView.findViewById(R.id.firstNameField);
        lastNameField = rootView.findViewById(R.id.lastNameField);
        address1Field = rootView.findViewById(R.id.address1Field);
        address2Field = rootView.findViewById(R.id.address2Field);
        cityField = rootView.findViewById(R.id.cityField);
        address3Field = rootView.findViewById(R.id.address3Field);
        countrySpinner = rootView.findViewById(R.id.countrySpinner);
        zipCodeField = rootView.findViewById(R.id.postcode);
        phoneField = rootView.findViewById(R.id.phoneField);
        referralSpinner = rootView.findViewById(R.id.referralSpinner);
        backButton = rootView.findViewById(R.id.backButton);
        nextButton = rootView.findViewById(R.id.nextButton);
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static CountryAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.country_address, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The view must be the root of an inflated country_address layout.
     */
    @NonNull
    public static CountryAddressBinding bind(@NonNull View rootView) {
        return new CountryAddressBinding(rootView);
    }
}
