/*
 * Binds the verify page: editable name, street, city, state and zip views, an error text and a
 * submit button, all looked up from the inflated fragment_verify_address root. It has no country,
 * phone or referral view and does not extend AddressFormBinding. Its fields therefore go by other
 * names, such as firstName rather than firstNameField.
 */
package com.jallator.shippingaddress.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import com.jallator.shippingaddress.view.addressview.AddressEditView;
import com.jallator.shippingaddress.view.addressview.StateSpinner;
import com.jallator.shippingaddress.view.addressview.ZipCodeAutoCompleteTextView;
import com.zalrolix.fpnl.R;

/**
 * Views of the verify page (fragment_verify_address).
 */
public final class FragmentVerifyAddressBinding extends FormBinding {
    @NonNull
    public final AddressEditView firstName;

    @NonNull
    public final AddressEditView lastName;

    @NonNull
    public final AddressEditView address1;

    @NonNull
    public final AddressEditView address2;

    @NonNull
    public final AddressEditView city;

    @NonNull
    public final StateSpinner state;

    @NonNull
    public final ZipCodeAutoCompleteTextView zipCode;

    @NonNull
    public final TextView errorText;

    @NonNull
    public final AppCompatButton submitButton;

    private FragmentVerifyAddressBinding(@NonNull View rootView) {
        super(rootView);
        firstName = rootView.findViewById(R.id.firstName);
        lastName = rootView.findViewById(R.id.lastName);
        address1 = rootView.findViewById(R.id.address1);
        address2 = rootView.findViewById(R.id.address2);
        city = rootView.findViewById(R.id.city);
        state = rootView.findViewById(R.id.state);
        // The zip view is found by the postcode id, as in the address forms, so this layout must
        // keep that id too.
        zipCode = rootView.findViewById(R.id.postcode);
        errorText = rootView.findViewById(R.id.errorText);
        submitButton = rootView.findViewById(R.id.submitButton);
    }

    @NonNull
    public static FragmentVerifyAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // parent must be non-null when attachToParent is true, since FormBinding.inflate adds the
        // root to it.
        return new FragmentVerifyAddressBinding(inflate(inflater, R.layout.fragment_verify_address, parent, attachToParent));
    }
}
