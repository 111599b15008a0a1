/*
 * Binds the country-picker address form: the shared views through AddressFormBinding plus a third
 * street line, built only through the static inflate.
 */
package com.jallator.shippingaddress.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.jallator.shippingaddress.view.addressview.AddressEditView;
import com.zalrolix.fpnl.R;

/**
 * Views of the address form with a country picker (country_address).
 */
public final class CountryAddressBinding extends AddressFormBinding {
    @NonNull
    public final AddressEditView address3Field;

    private CountryAddressBinding(@NonNull View rootView) {
        super(rootView);
        address3Field = rootView.findViewById(R.id.address3Field);
    }

    @NonNull
    public static CountryAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The root goes through FormBinding.inflate, so the layout's root must be a ScrollView and
        // parent must be non-null when attachToParent is true.
        return new CountryAddressBinding(inflate(inflater, R.layout.country_address, parent, attachToParent));
    }
}
