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
import com.jallator.shippingaddress.view.addressview.StateSpinner;
import com.jallator.shippingaddress.view.addressview.ZipCodeAutoCompleteTextView;
import com.zalrolix.fpnl.R;

/**
 * Views of the IT/NL/BE address form (europe_address).
 */
public final class EuropeAddressBinding implements ViewBinding {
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
    public final AddressEditView viaField;

    @NonNull
    public final AddressEditView numeroCivicoField;

    @NonNull
    public final StateSpinner stateSpinner;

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

    private EuropeAddressBinding(@NonNull View rootView) {
        this.rootView = (ScrollView) rootView;
        firstNameField = rootView.findViewById(R.id.firstNameField);
        lastNameField = rootView.findViewById(R.id.lastNameField);
        address1Field = rootView.findViewById(R.id.address1Field);
        address2Field = rootView.findViewById(R.id.address2Field);
        cityField = rootView.findViewById(R.id.cityField);
        viaField = rootView.findViewById(R.id.viaField);
        numeroCivicoField = rootView.findViewById(R.id.numeroCivicoField);
        stateSpinner = rootView.findViewById(R.id.stateSpinner);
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
    public static EuropeAddressBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.europe_address, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The view must be the root of an inflated europe_address layout.
     */
    @NonNull
    public static EuropeAddressBinding bind(@NonNull View rootView) {
        return new EuropeAddressBinding(rootView);
    }
}
