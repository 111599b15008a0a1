/*
 * Binds the IT/NL/BE form: the shared views plus a state picker and two more text fields, found by
 * the viaField and numeroCivicoField ids. It is created only through the static inflate.
 */
package com.jallator.shippingaddress.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.jallator.shippingaddress.view.addressview.AddressEditView;
import com.jallator.shippingaddress.view.addressview.StateSpinner;
import com.zalrolix.fpnl.R;

/**
 * Views of the IT/NL/BE address form (europe_address).
 */
public final class EuropeAddressBinding extends AddressFormBinding {
    @NonNull
    public final StateSpinner stateSpinner;

    @NonNull
    public final AddressEditView viaField;

    @NonNull
    public final AddressEditView numeroCivicoField;

    private EuropeAddressBinding(@NonNull View rootView) {
        super(rootView);
        stateSpinner = rootView.findViewById(R.id.stateSpinner);
        viaField = rootView.findViewById(R.id.viaField);
        numeroCivicoField = rootView.findViewById(R.id.numeroCivicoField);
    }

    @NonNull
    public static EuropeAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // FormBinding casts the inflated root to ScrollView, so europe_address must have one as
        // its root and must contain every shared id as well as these three.
        return new EuropeAddressBinding(inflate(inflater, R.layout.europe_address, parent, attachToParent));
    }
}
