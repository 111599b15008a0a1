/*
 * Presenter for the European address form, where the street is entered either through the single
 * address1 line or through the via and numeroCivico fields. initViews hides address1 by default,
 * hooks country selection only on the NL and BE markets and shows the state spinner only on the IT
 * market. showAddress picks the street layout from the stored address. fillAddress reads every
 * street field whether or not it is visible. onCountrySelected switches the postcode format
 * between Belgian and default.
 */
package com.jallator.shippingaddress.view.fragment.addressform;

import android.text.TextUtils;
import android.view.View;

import com.jallator.shippingaddress.Configuration;
import com.jallator.shippingaddress.databinding.EuropeAddressBinding;
import com.jallator.shippingaddress.data.AddressPreferences;
import com.jallator.shippingaddress.entity.Country;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.addressview.CountrySpinner;
import com.alnoro.wrenda.commonlibrary.data.CountryData;

public class EuropeAddressPresenter extends BaseAddressPresenter<EuropeAddressBinding>
        implements View.OnClickListener , CountrySpinner.OnCountrySelectedListener {

    /**
     * Set only through the country callback, which is registered only on the NL and BE markets;
     * elsewhere it stays null and fillAddress keeps the existing address.country.
     */
    private Country selectedCountry;

    public EuropeAddressPresenter(EuropeAddressBinding binding, boolean isEditMode) {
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


        // custom address fields
        binding.address1Field.setVisibility(View.GONE);

        // init the COUNTRY spinner
        // COUNTRY spinner
        if (CountryData.isNL() || CountryData.isBE()) {
            binding.countrySpinner.postDelayed(new Runnable() {
                @Override
                public void run() {
                    binding.countrySpinner.setOnCountrySelectedListener(EuropeAddressPresenter.this);
                }
            }, 200);
        }

        // STATE spinner
        if(CountryData.isIT()){
            binding.stateSpinner.setVisibility(View.VISIBLE);
        }

        // refferals
        binding.referralSpinner.setNewCustomer(isNewCustomer);

        binding.backButton.setOnClickListener(this);
        binding.nextButton.setOnClickListener(this);

    }

    @Override
    public void showAddress(ShippingAddress address) {
        // The single line is chosen only when address1 has text and both via and numeroCivico are
        // empty. For example, address1 "Main 5" with empty via and numeroCivico shows address1,
        // while any text in via or numeroCivico switches to the pair. All three fields are still
        // filled below.
        if(!TextUtils.isEmpty(address.address1) && TextUtils.isEmpty(address.via) && TextUtils.isEmpty(address.numeroCivico)){
            binding.address1Field.setVisibility(View.VISIBLE);
            binding.viaField.setVisibility(View.GONE);
            binding.numeroCivicoField.setVisibility(View.GONE);
        }
        else{
            binding.address1Field.setVisibility(View.GONE);
            binding.viaField.setVisibility(View.VISIBLE);
            binding.numeroCivicoField.setVisibility(View.VISIBLE);
        }

        binding.firstNameField.setText(address.firstName);
        binding.lastNameField.setText(address.lastName);
        binding.address1Field.setText(address.address1);

        binding.viaField.setText(address.via);
        binding.numeroCivicoField.setText(address.numeroCivico);

        binding.address2Field.setText(address.address2);
        binding.cityField.setText(address.city);

        binding.countrySpinner.setData(address.country);

        // Only the IT market loads the state here and reads it back in fillAddress, so on other
        // markets address.state is left untouched.
        if(CountryData.isIT()){
            binding.stateSpinner.setData(address.state);
        }
        binding.zipCodeField.setText(address.zipCode);

        binding.phoneField.setText(address.phone);

        binding.referralSpinner.setNewCustomer(isNewCustomer);
    }

    @Override
    public void fillAddress(ShippingAddress address) {
        address.firstName = binding.firstNameField.getData();
        address.lastName = binding.lastNameField.getData();
        // All three street fields are copied whether or not they are visible, so hidden fields
        // still overwrite the stored values.
        address.address1 = binding.address1Field.getData();

        address.via = binding.viaField.getData();
        address.numeroCivico = binding.numeroCivicoField.getData();

        address.address2 = binding.address2Field.getData();
        address.city = binding.cityField.getData();
        address.zipCode = binding.zipCodeField.getData();

        if(CountryData.isIT()){
            address.state = binding.stateSpinner.getData();
        }

        if(selectedCountry != null){
            address.country = selectedCountry.code.toUpperCase();
        }
        address.phone = binding.phoneField.getData();
        if(binding.referralSpinner.getData() != null) {
            // Integer.parseInt throws NumberFormatException for a non-numeric spinner value; a
            // null value skips both referral fields.
            address.referredFromId = Integer.parseInt(binding.referralSpinner.getData());
            // referral 8 comes with its own free text
            if(address.referredFromId == 8){
                address.referredOtherText = AddressPreferences.getReferralOther();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity, and nothing happens while no listener is set.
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

        // A null selection is still forwarded to the listener but leaves the postcode field alone.
        if (country != null) {
            binding.zipCodeField.setCountryCode(country.code);
            // The comparison is case-sensitive, so only the lower-case code "be" selects the
            // Belgian format. The postcode text is cleared for every country afterwards.
            if("be".equals(country.code)){
                binding.zipCodeField.showBelgianFormat();
            }
            else{
                binding.zipCodeField.showDefaultFormat();
            }
            binding.zipCodeField.setText("");
        }

    }
}
