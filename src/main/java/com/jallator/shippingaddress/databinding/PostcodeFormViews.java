/*
 * Binds the UK postcode-lookup form: name fields, three street lines, city, a postcode view,
 * phone, a referral picker, and switch and submit buttons. It has no state or country view. Like
 * ManualFormViews, it extends FormBinding directly, so its fields go by names such as addressLine1
 * and postcode rather than the AddressFormBinding ones.
 */
package com.jallator.shippingaddress.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import com.jallator.shippingaddress.view.addressview.AddressEditView;
import com.jallator.shippingaddress.view.addressview.KnowFromSpinner;
import com.jallator.shippingaddress.view.addressview.PhoneEditText;
import com.jallator.shippingaddress.view.addressview.ZipCodeAutoCompleteTextView;
import com.zalrolix.fpnl.R;

/**
 * Views of the UK postcode-lookup form (postcode_form).
 */
public final class PostcodeFormViews extends FormBinding {
    @NonNull
    public final AddressEditView firstName;

    @NonNull
    public final AddressEditView lastName;

    @NonNull
    public final AddressEditView addressLine1;

    @NonNull
    public final AddressEditView addressLine2;

    /**
     * This is a third street line. IrelandAddressBinding binds no such field, so among the
     * UK/IE-style forms only this one offers it.
     */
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
        super(rootView);
        firstName = rootView.findViewById(R.id.firstName);
        lastName = rootView.findViewById(R.id.lastName);
        addressLine1 = rootView.findViewById(R.id.addressLine1);
        addressLine2 = rootView.findViewById(R.id.addressLine2);
        addressLine3 = rootView.findViewById(R.id.addressLine3);
        city = rootView.findViewById(R.id.city);
        // Found by the same postcode id the other forms use for their zip view.
        postcode = rootView.findViewById(R.id.postcode);
        phone = rootView.findViewById(R.id.phone);
        referralView = rootView.findViewById(R.id.referralView);
        switchFormButton = rootView.findViewById(R.id.switchFormButton);
        submitButton = rootView.findViewById(R.id.submitButton);
    }

    @NonNull
    public static PostcodeFormViews inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Same preconditions as the other bindings: a ScrollView root in postcode_form, and a
        // non-null parent when attachToParent is true.
        return new PostcodeFormViews(inflate(inflater, R.layout.postcode_form, parent, attachToParent));
    }
}
