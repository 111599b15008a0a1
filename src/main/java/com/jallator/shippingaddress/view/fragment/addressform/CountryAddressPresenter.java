/*
 * Presenter for a form with a country spinner, a third address line and a referral choice.
 * initViews sets fields by customer type and the CountryData market flags, and attaches country
 * selection after a short delay. A selected country is cached, forwarded to the listener and used
 * to reset the postcode field. fillAddress later copies the form into a ShippingAddress and writes
 * the cached country as an upper-case code.
 */
package com.jallator.shippingaddress.view.fragment.addressform;

import android.text.Selection;
import android.view.View;

import com.jallator.shippingaddress.Configuration;
import com.jallator.shippingaddress.databinding.CountryAddressBinding;
import com.jallator.shippingaddress.data.AddressPreferences;
import com.jallator.shippingaddress.entity.Country;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.AddressManager;
import com.jallator.shippingaddress.view.addressview.CountrySpinner;
import com.alnoro.wrenda.commonlibrary.data.CountryData;

import java.util.List;

public class CountryAddressPresenter extends BaseAddressPresenter<CountryAddressBinding>
        implements View.OnClickListener, CountrySpinner.OnCountrySelectedListener {

    /**
     * Set only by the spinner callback; while it is null, fillAddress leaves address.country
     * untouched.
     */
    private Country selectedCountry;

    public CountryAddressPresenter(CountryAddressBinding binding, boolean isEditMode) {
        super(binding, isEditMode);
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, so only the two bound buttons react, and clicks are
        // dropped while no listener is set.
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
        // New customers get their names prefilled from Configuration; returning customers lose the
        // phone field entirely.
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
            // On the market where CountryData.isAT() holds, the spinner is preset to the code
            // "at".
            if(CountryData.isAT()){
                binding.countrySpinner.setData("at");
            }

            // init the COUNTRY spinner
            binding.countrySpinner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    binding.countrySpinner.setOnCountrySelectedListener(CountryAddressPresenter.this);
                }
            }, 200);

        } else {
            binding.countrySpinner.setVisibility(View.GONE);
        }

        binding.address3Field.setVisibility(CountryData.isSE() ? View.VISIBLE: View.GONE);

        binding.backButton.setOnClickListener(this);
        binding.nextButton.setOnClickListener(this);

    }

    @Override
    public void showAddress(ShippingAddress address) {
        binding.firstNameField.setText(address.firstName);
        binding.lastNameField.setText(address.lastName);
        binding.address1Field.setText(address.address1);
        binding.address2Field.setText(address.address2);
        binding.address3Field.setText(address.address3);
        binding.cityField.setText(address.city);

        binding.countrySpinner.setData(address.country);
        // address.country must be non-null here because it is lower-cased for the postcode field;
        // for example "DE" becomes "de".
        binding.zipCodeField.setCountryCode(address.country.toLowerCase());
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
        address.address3 = binding.address3Field.getData();
        address.city = binding.cityField.getData();
        address.zipCode = binding.zipCodeField.getData();
        address.phone = binding.phoneField.getData();
        if(binding.referralSpinner.getData() != null) {
            // Integer.parseInt throws NumberFormatException if the spinner returns non-numeric
            // text; a null value leaves both referral fields as they were.
            address.referredFromId = Integer.parseInt(binding.referralSpinner.getData());
            // referral 8 comes with its own free text
            if(address.referredFromId == 8){
                address.referredOtherText = AddressPreferences.getReferralOther();
            }
        }

        if (selectedCountry != null) {
            // Codes are stored upper-case, so a selection with code "lu" is saved as "LU".
            address.country = selectedCountry.code.toUpperCase();
        }

    }

    @Override
    public void onCountrySelected(Country country) {
        selectedCountry = country;
        // The listener hears of the change before the postcode field is updated, and it also
        // receives null selections.
        if (listener != null) {
            listener.onCountrySelected(selectedCountry);
        }

        if (country != null) {
            binding.zipCodeField.setCountryCode(country.code);
            if(CountryData.isAT()){
                binding.zipCodeField.setBlockZips(country.blockZips);
            }
            // For Luxembourg on the French market the postcode is prefilled with "LU-" and the
            // cursor is moved to position 3, so typing continues after the prefix; every other
            // country clears the field.
            if(CountryData.isFR() && country.code.equalsIgnoreCase("lu")){
                binding.zipCodeField.setText("LU-");
                Selection.setSelection(binding.zipCodeField.getText(), binding.zipCodeField.getText().length());
            }
            else{
                binding.zipCodeField.setText("");
            }
        }

    }
}
