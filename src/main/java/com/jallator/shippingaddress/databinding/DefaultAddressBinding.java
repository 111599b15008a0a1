/*
 * Binds the default address form: the shared views plus a state picker, created only through the
 * static inflate because the constructor is private.
 */
package com.jallator.shippingaddress.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import com.jallator.shippingaddress.view.addressview.StateSpinner;
import com.zalrolix.fpnl.R;

/**
 * Views of the default address form (default_address).
 */
public final class DefaultAddressBinding extends AddressFormBinding {
    @NonNull
    public final StateSpinner stateSpinner;

    private DefaultAddressBinding(@NonNull View rootView) {
        super(rootView);
        stateSpinner = rootView.findViewById(R.id.stateSpinner);
    }

    @NonNull
    public static DefaultAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater never attaches the root itself; FormBinding.inflate adds it to parent only
        // when attachToParent is true, so parent must then be non-null.
        return new DefaultAddressBinding(inflate(inflater, R.layout.default_address, parent, attachToParent));
    }
}
