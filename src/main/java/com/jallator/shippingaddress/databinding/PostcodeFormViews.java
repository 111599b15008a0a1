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
import com.jallator.shippingaddress.view.addressview.KnowFromSpinner;
import com.jallator.shippingaddress.view.addressview.PhoneEditText;
import com.jallator.shippingaddress.view.addressview.ZipCodeAutoCompleteTextView;
import com.zalrolix.fpnl.R;

/**
 * Views of the UK postcode-lookup form (postcode_form).
 */
public final class PostcodeFormViews implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final AddressEditView firstName;

    @NonNull
    public final AddressEditView lastName;

    @NonNull
    public final AddressEditView addressLine1;

    @NonNull
    public final AddressEditView addressLine2;

    @NonNull
    public final AddressEditView addressLine3;

    @NonNull
    public final AddressEditView city;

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

    private PostcodeFormViews(@NonNull View rootView) {
        this.rootView = (ScrollView) rootView;
        firstName = rootView.findViewById(R.id.firstName);
        lastName = rootView.findViewById(R.id.lastName);
        addressLine1 = rootView.findViewById(R.id.addressLine1);
        addressLine2 = rootView.findViewById(R.id.addressLine2);
        addressLine3 = rootView.findViewById(R.id.addressLine3);
        city = rootView.findViewById(R.id.city);
        postcode = rootView.findViewById(R.id.postcode);
        phone = rootView.findViewById(R.id.phone);
        referralView = rootView.findViewById(R.id.referralView);
        switchFormButton = rootView.findViewById(R.id.switchFormButton);
        submitButton = rootView.findViewById(R.id.submitButton);
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static PostcodeFormViews inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.postcode_form, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * The view must be the root of an inflated postcode_form layout.
     */
    @NonNull
    public static PostcodeFormViews bind(@NonNull View rootView) {
        return new PostcodeFormViews(rootView);
    }
}
