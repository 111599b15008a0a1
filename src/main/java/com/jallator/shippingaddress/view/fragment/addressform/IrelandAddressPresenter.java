/*
 * Presenter for an address form with a county field, whose country spinner is preset to "ie".
 * initViews sets up fields by customer type and, when AddressManager has countries, attaches the
 * country callback after a delay. The callback caches the choice, tells the listener, applies the
 * country's blocked postcodes and chooses a postcode or zip-code hint. The name-cleared hooks
 * empty the matching name field and show its error. fillAddress writes the cached country back as
 * an upper-case code.
 */
package com.jallator.shippingaddress.view.fragment.addressform;

import android.view.View;

import com.jallator.shippingaddress.AppResources;
import com.jallator.shippingaddress.Configuration;
import com.jallator.shippingaddress.databinding.IrelandAddressBinding;
import com.jallator.shippingaddress.data.AddressPreferences;
import com.jallator.shippingaddress.entity.Country;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.AddressManager;
import com.jallator.shippingaddress.view.addressview.CountrySpinner;

import java.util.List;

public class IrelandAddressPresenter extends BaseAddressPresenter<IrelandAddressBinding>
        implements View.OnClickListener, CountrySpinner.OnCountrySelectedListener {

    /**
     * Null until the delayed callback reports a selection; while it is null, fillAddress leaves
     * address.country as it was.
     */
    private Country selectedCountry;

    public IrelandAddressPresenter(IrelandAddressBinding binding, boolean isEditMode) {
        super(binding, isEditMode);
    }

    @Override
    public void initViews() {
        if(isNewCustomer) {
            binding.firstNameField.setText(Configuration.getUserFirstName());
            binding. lastNameField.setText(Configuration.getUserLastName());
        }else{
            binding.phoneField.setVisibility(View.GONE);
        }

        // refferals
        binding.referralSpinner.setNewCustomer(isNewCustomer);

        List<Country> countries = AddressManager.getInstance().getCountries();
        if (countries != null && countries.size() > 0) {
            binding.countrySpinner.setVisibility(View.VISIBLE);
            // Any selection event this preset raises before the listener is attached 200 ms later
            // is not delivered, so selectedCountry can stay null even though "ie" is shown.
            binding.countrySpinner.setData("ie");

            // init the COUNTRY spinner
            binding.countrySpinner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    binding.countrySpinner.setOnCountrySelectedListener(IrelandAddressPresenter.this);
                }
            }, 200);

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

        binding.countyField.setText(address.county);

        binding.countrySpinner.setData(address.country);
        binding.zipCodeField.setText(address.zipCode);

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
        address.county = binding.countyField.getData();
        address.zipCode = binding.zipCodeField.getData();
        address.phone = binding.phoneField.getData();
        if(binding.referralSpinner.getData() != null) {
            // Integer.parseInt throws NumberFormatException for non-numeric spinner text; a null
            // value leaves both referral fields unchanged.
            address.referredFromId = Integer.parseInt(binding.referralSpinner.getData());
            // referral 8 comes with its own free text
            if(address.referredFromId == 8){
                address.referredOtherText = AddressPreferences.getReferralOther();
            }
        }

        if(selectedCountry != null){
            address.country = selectedCountry.code.toUpperCase();
        }

    }

    @Override
    public void onFirstNameCleared() {
        super.onFirstNameCleared();
        binding.firstNameField.setText("");
        binding.firstNameField.showError();;
    }

    @Override
    public void onLastNameCleared() {
        super.onLastNameCleared();
        binding.lastNameField.setText("");
        binding.lastNameField.showError();
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity; clicks are ignored until a listener is set.
        if(v == binding.backButton){
            if(listener != null){
                listener.onBackClicked();
            }
        }else if(v == binding.nextButton){
            if(listener != null){
                listener.onNextClicked();
            }
        }
    }

    @Override
    public void onCountrySelected(Country country) {
        selectedCountry = country;
        if (listener != null) {
            listener.onCountrySelected(selectedCountry);
        }

        if (country != null) {
            binding.zipCodeField.setCountryCode(country.code);
            // Blocked postcodes are applied for every selected country here, whereas
            // CountryAddressPresenter applies them only on the AT market.
            binding.zipCodeField.setBlockZips(country.blockZips);

            // The comparison ignores case, so "UK" and "uk" both get the postcode hint; any other
            // code gets the zip-code hint, and the field is cleared either way.
            if(country.code.equalsIgnoreCase("uk")){
                binding.zipCodeField.setHint(
                        binding.zipCodeField.getContext().getString(AppResources.StringResources.POSTCODE_HINT)
                );
            }
            else {
                binding.zipCodeField.setHint(
                        binding.zipCodeField.getContext().getString(AppResources.StringResources.ZIP_CODE_HINT)
                );
            }
            binding.zipCodeField.setText("");
        }

    }
}
