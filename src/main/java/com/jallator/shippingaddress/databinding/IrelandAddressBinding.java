/*
 * Binds the UK/IE form: the shared views plus a county field. A county is what
 * ShippingAddress.toAddressString prints after the city.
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
 * Views of the UK/IE address form with a county (ireland_address).
 */
public final class IrelandAddressBinding extends AddressFormBinding {
    @NonNull
    public final AddressEditView countyField;

    private IrelandAddressBinding(@NonNull View rootView) {
        super(rootView);
        countyField = rootView.findViewById(R.id.countyField);
    }

    @NonNull
    public static IrelandAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The ireland_address layout must have a ScrollView root and contain countyField as well
        // as every shared id.
        return new IrelandAddressBinding(inflate(inflater, R.layout.ireland_address, parent, attachToParent));
    }
}
