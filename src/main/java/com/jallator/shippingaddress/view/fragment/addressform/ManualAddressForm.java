/*
 * Drives a free-entry shipping address form. initViews wires the street suggestions, the state
 * spinner and both buttons; showAddress copies a ShippingAddress into the widgets, and fillAddress
 * reads them back into one. Choosing a state switches between a free-text city field and a city
 * picker, and fillAddress reads whichever of the two is visible. Picking a street suggestion fills
 * the remaining address fields from the chosen AutoCompleteAddress. Button clicks go to the
 * listener inherited from BaseAddressPresenter, but only when it is set.
 */
package com.jallator.shippingaddress.view.fragment.addressform;

import android.view.View;
import android.widget.AdapterView;

import com.jallator.shippingaddress.Configuration;
import com.jallator.shippingaddress.data.AddressDataSource;
import com.jallator.shippingaddress.data.AddressPreferences;
import com.jallator.shippingaddress.databinding.ManualFormViews;
import com.jallator.shippingaddress.entity.AutoCompleteAddress;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.entity.StateItem;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class ManualAddressForm extends BaseAddressPresenter<ManualFormViews> implements
    View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

  public ManualAddressForm(ManualFormViews view, boolean isNewCustomer) {
    super(view, isNewCustomer);
  }

  @Override
  public void initViews() {
    // New customers get their name pre-filled from Configuration, while existing customers never
    // see the phone field.
    if (isNewCustomer) {
      binding.firstName.setText(Configuration.getUserFirstName());
      binding.lastName.setText(Configuration.getUserLastName());
    } else {
      binding.phone.setVisibility(View.GONE);
    }

    binding.referralView.setNewCustomer(isNewCustomer);

    binding.addressLine1.setOnItemClickListener(this);
    // Suggestions are enabled only when AddressDataSource's street flag allows it, and onItemClick
    // responds to picks from that list.
    binding.addressLine1.setAutoCompleteEnable(AddressDataSource.isIsStreetAutoComplete());

    binding.stateSpinner.setOnItemSelectedListener(this);

    binding.switchFormButton.setOnClickListener(this);

    binding.submitButton.setOnClickListener(this);
  }

  @Override
  public void showAddress(ShippingAddress address) {

    binding.firstName.setText(address.firstName);
    binding.lastName.setText(address.lastName);
    binding.addressLine1.setText(address.address1);
    binding.addressLine2.setText(address.address2);
    binding.city.setText(address.city);

    binding.postcode.setText(address.zipCode);
    binding.phone.setText(address.phone);

    binding.stateSpinner.setData(address.state);

    binding.referralView.setNewCustomer(isNewCustomer);
  }

  @Override
  public void fillAddress(ShippingAddress data) {

    data.firstName = binding.firstName.getData();
    data.lastName = binding.lastName.getData();
    data.address1 = binding.addressLine1.getData();
    data.address2 = binding.addressLine2.getData();
    data.state = binding.stateSpinner.getData();
    // City comes from whichever city widget onItemSelected left visible; if neither is visible,
    // data.city keeps its previous value.
    if (binding.city.getVisibility() == View.VISIBLE) {
      data.city = binding.city.getData();
    } else if (binding.cityListView.getVisibility() == View.VISIBLE) {
      data.city = binding.cityListView.getData();
    }

    data.zipCode = binding.postcode.getData();
    data.phone = binding.phone.getData();

    if (binding.referralView.getData() != null) {
      // Referral data must be a numeric string, or parseInt throws NumberFormatException; id 8
      // additionally copies the stored free-text referral answer from AddressPreferences.
      data.referredFromId = Integer.parseInt(binding.referralView.getData());
      if (data.referredFromId == 8) {
        data.referredOtherText = AddressPreferences.getReferralOther();
      }
    }
  }

  @Override
  public void onFirstNameCleared() {
    super.onFirstNameCleared();
    // After the base handling, the field is emptied and marked as an error so the user must
    // re-enter the name.
    binding.firstName.setText("");
    binding.firstName.showError();
  }

  @Override
  public void onLastNameCleared() {
    super.onLastNameCleared();
    binding.lastName.setText("");
    binding.lastName.showError();
  }

  @Override
  public void onClick(View v) {
    if (v == binding.switchFormButton) {
      if (listener != null) {
        listener.onSwitchForm();
      }
    } else if (v == binding.submitButton && listener != null) {
      listener.onSubmit();
    }
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    List<AutoCompleteAddress> addresses = binding.addressLine1.getAutoCompleteList();
    if (addresses != null) {
      // The position indexes the view's own suggestion list, so it must lie within that list's
      // bounds.
      AutoCompleteAddress data = addresses.get(position);
      binding.addressLine2.setText(data.secondary);
      binding.city.setText(data.city);
      binding.stateSpinner.setData(data.state);
      binding.postcode.setText(data.zipcode);
      DeviceUtils.hideSoftKeyboard(context, binding.getRoot());
    }
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    List<StateItem> stateList = binding.stateSpinner.getStateList();
    // The spinner position indexes getStateList directly, so the spinner entries and that list
    // must stay in the same order.
    StateItem stateItem = stateList.get(position);
    binding.stateSpinner.setState(stateItem.code);

    // States with a known city list get a picker instead of the free-text city field
    ArrayList<String> cityList = stateList.get(position).cities;
    // A null or empty city list falls back to the free-text field, which keeps exactly one city
    // widget visible after any selection.
    if (cityList != null && cityList.size() > 0) {
      binding.cityListView.setCityList(cityList);
      binding.cityListView.setVisibility(View.VISIBLE);
      binding.city.setVisibility(View.GONE);
    } else {
      binding.cityListView.setVisibility(View.GONE);
      binding.city.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Having nothing selected leaves both city widgets as the last selection set them.
   */
  @Override
  public void onNothingSelected(AdapterView<?> parent) {

  }
}
