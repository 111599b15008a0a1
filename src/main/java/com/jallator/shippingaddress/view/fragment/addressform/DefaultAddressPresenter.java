/*
 * Presenter for the basic address form, which has a state spinner and no per-country logic.
 * initViews prefills or hides fields by customer type and shows the country spinner only when
 * AddressManager has countries. showAddress and fillAddress copy fields between a ShippingAddress
 * and the views. No country selection listener is attached, so fillAddress never writes
 * address.country and the address keeps whatever country it had.
 */
package com.jallator.shippingaddress.view.fragment.addressform;

import android.view.View;

import com.jallator.shippingaddress.Configuration;
import com.jallator.shippingaddress.databinding.DefaultAddressBinding;
import com.jallator.shippingaddress.data.AddressPreferences;
import com.jallator.shippingaddress.entity.Country;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.AddressManager;

import java.util.List;

public class DefaultAddressPresenter extends BaseAddressPresenter<DefaultAddressBinding> implements View.OnClickListener {

    public DefaultAddressPresenter(DefaultAddressBinding binding, boolean isEditMode) {
        super(binding, isEditMode);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, so only the bound back and next buttons react, and clicks
        // do nothing until setListener has been called.
        if(v == binding.backButton) {
            if(listener != null){
                listener.onBackClicked();
            }
        }else if(v == binding.nextButton) {
            if(listener != null){
                listener.onNextClicked();
            }
        }
    }

    @Override
    public void initViews() {
        // Names come from Configuration only for new customers; a returning customer's form has no
        // phone field.
        if(isNewCustomer) {
            binding.firstNameField.setText(Configuration.getUserFirstName());
            binding. lastNameField.setText(Configuration.getUserLastName());
        }else{
            binding.phoneField.setVisibility(View.GONE);
        }

        // refferals
        binding.referralSpinner.setNewCustomer(isNewCustomer);

        List<Country> countries = AddressManager.getInstance().getCountries();
        // A null or empty country list hides the spinner.
        if (countries != null && countries.size() > 0) {
            binding.countrySpinner.setVisibility(View.VISIBLE);
        } else {
            binding.countrySpinner.setVisibility(View.GONE);
        }

        binding.backButton.setOnClickListener(this);
        binding.nextButton.setOnClickListener(this);

    }

    @Override
    public void showAddress(ShippingAddress address) {
        binding.firstNameField.setText(address.firstName);
        binding.lastNameField.setText(address.lastName);
        binding.address1Field.setText(address.address1);
        binding.address2Field.setText(address.address2);
        binding.cityField.setText(address.city);

        binding.stateSpinner.setData(address.state);

        binding.countrySpinner.setData(address.country);
        binding.zipCodeField.setText(address.zipCode);

        binding.stateSpinner.setData(address.state);

        binding.phoneField.setText(address.phone);

        binding.referralSpinner.setNewCustomer(isNewCustomer);
    }

    @Override
    public void fillAddress(ShippingAddress address) {
        address.firstName = binding.firstNameField.getData();
        address.lastName = binding.lastNameField.getData();
        address.address1 = binding.address1Field.getData();
        address.address2 = binding.address2Field.getData();
        address.city = binding.cityField.getData();
        // The state comes from the spinner as given. The phone is read even when its field is
        // hidden for returning customers.
        address.state = binding.stateSpinner.getData();
        address.zipCode = binding.zipCodeField.getData();
        address.phone = binding.phoneField.getData();
        if(binding.referralSpinner.getData() != null) {
            // Integer.parseInt throws NumberFormatException for a non-numeric spinner value; a
            // null value leaves both referral fields unchanged.
            address.referredFromId = Integer.parseInt(binding.referralSpinner.getData());
            // referral 8 comes with its own free text
            if (address.referredFromId == 8){
                address.referredOtherText = AddressPreferences.getReferralOther();
            }
        }
    }
}
