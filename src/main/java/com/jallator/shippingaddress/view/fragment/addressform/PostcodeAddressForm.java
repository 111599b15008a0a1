/*
 * Drives a postcode-lookup shipping address form. The user types a postcode, picks a delivery
 * point from its suggestions, and onItemClick copies that point's lines and town into the address
 * fields. In edit mode with lookup enabled, the manual address fields and the referral view start
 * hidden. A pick or onPostcodeLookupFailed then reveals them, so the address can still be typed by
 * hand. showAddress and fillAddress move data between a ShippingAddress and the widgets, and
 * button clicks and invalid postcodes go to the inherited listener only when it is set.
 */
package com.jallator.shippingaddress.view.fragment.addressform;

import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.jallator.shippingaddress.Configuration;
import com.jallator.shippingaddress.data.AddressFieldLimits;
import com.jallator.shippingaddress.data.AddressPreferences;
import com.jallator.shippingaddress.databinding.PostcodeFormViews;
import com.jallator.shippingaddress.entity.Crafty;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.addressview.ZipCodeAutoCompleteTextView;
import com.alnoro.wrenda.commonlibrary.tools.device.DeviceUtils;

public class PostcodeAddressForm extends BaseAddressPresenter<PostcodeFormViews> implements
    View.OnClickListener, AdapterView.OnItemClickListener {

  public PostcodeAddressForm(PostcodeFormViews view, boolean isNewCustomer) {
    super(view, isNewCustomer);
  }

  @Override
  public void initViews() {
    if (isNewCustomer) {
      binding.firstName.setText(Configuration.getUserFirstName());
      binding.lastName.setText(Configuration.getUserLastName());
    }

    // Outside edit mode with lookup enabled, every address field is shown from the start, so the
    // address can be typed without a lookup.
    if (isEditMode && AddressFieldLimits.isCraftyClickEnable()) {
      binding.addressLine1.setVisibility(View.GONE);
      binding.addressLine2.setVisibility(View.GONE);
      binding.addressLine3.setVisibility(View.GONE);
      binding.city.setVisibility(View.GONE);
      binding.referralView.setVisibility(View.GONE);
    } else {
      binding.addressLine1.setVisibility(View.VISIBLE);
      binding.addressLine2.setVisibility(View.VISIBLE);
      binding.addressLine3.setVisibility(View.VISIBLE);
      binding.city.setVisibility(View.VISIBLE);
      binding.referralView.setNewCustomer(isNewCustomer);
    }

    binding.switchFormButton.setOnClickListener(this);

    binding.submitButton.setOnClickListener(this);

    binding.postcode.setOnItemClickListener(this);
    binding.postcode.setInvalidPostcodeListener(
        new ZipCodeAutoCompleteTextView.InvalidPostcodeListener() {
          @Override
          public void onInvalidPostcode() {
            // An invalid postcode is only reported; the fields keep their current visibility and
            // text.
            if (listener != null) {
              listener.onPostcodeInvalid();
            }
          }

          @Override
          public void onPostcodeLookupFailed() {
            // A failed lookup reveals the same fields as a pick does but leaves them unfilled for
            // manual typing; phone appears only for new customers.
            binding.addressLine1.setVisibility(View.VISIBLE);
            binding.addressLine2.setVisibility(View.VISIBLE);
            binding.addressLine3.setVisibility(View.VISIBLE);
            binding.city.setVisibility(View.VISIBLE);
            binding.phone.setVisibility(isNewCustomer ? View.VISIBLE : View.GONE);
            binding.referralView.setNewCustomer(isNewCustomer);
          }
        });
  }

  @Override
  public void showAddress(ShippingAddress address) {
    // The fields are forced visible because initViews may have hidden them in edit mode.
    binding.addressLine1.setVisibility(View.VISIBLE);
    binding.addressLine2.setVisibility(View.VISIBLE);
    binding.addressLine3.setVisibility(View.VISIBLE);
    binding.city.setVisibility(View.VISIBLE);
    binding.addressLine1.setText(address.address1);
    binding.addressLine2.setText(address.address2);
    binding.addressLine3.setText(address.address3);
    binding.city.setText(address.city);
    binding.phone.setVisibility(isNewCustomer ? View.VISIBLE : View.GONE);
    binding.firstName.setText(address.firstName);
    binding.lastName.setText(address.lastName);
    binding.postcode.setText(address.zipCode);

    binding.referralView.setNewCustomer(isNewCustomer);
  }

  @Override
  public void fillAddress(ShippingAddress data) {
    data.firstName = binding.firstName.getData();
    data.lastName = binding.lastName.getData();
    data.address1 = binding.addressLine1.getData();
    data.address2 = binding.addressLine2.getData();
    data.address3 = binding.addressLine3.getData();
    data.city = binding.city.getData();
    // The form has no county field, so any county already on the address is dropped.
    data.county = null;
    data.zipCode = binding.postcode.getData();
    data.phone = binding.phone.getData();
    if (binding.referralView.getData() != null) {
      // Same rule as the manual form: the referral data must parse as an integer, and id 8 also
      // copies the stored free-text answer.
      data.referredFromId = Integer.parseInt(binding.referralView.getData());
      if (data.referredFromId == 8) {
        data.referredOtherText = AddressPreferences.getReferralOther();
      }
    }
  }

  @Override
  public void onSubmitted() {
    super.onSubmitted();
    // After the base handling, the postcode is emptied and flagged as an error.
    binding.postcode.setText("");
    binding.postcode.showError();
  }

  @Override
  public void onFirstNameCleared() {
    super.onFirstNameCleared();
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
    DeviceUtils.hideSoftKeyboard(view.getContext(), binding.postcode);
    binding.addressLine1.setVisibility(View.VISIBLE);
    binding.addressLine2.setVisibility(View.VISIBLE);
    binding.addressLine3.setVisibility(View.VISIBLE);
    binding.city.setVisibility(View.VISIBLE);
    binding.phone.setVisibility(isNewCustomer ? View.VISIBLE : View.GONE);

    // The referral view is set up here only if it is still hidden, which happens through
    // initViews' edit-mode branch.
    if (binding.referralView.getVisibility() == View.GONE) {
      binding.referralView.setNewCustomer(isNewCustomer);
    }

    // getCraftyData holds the last lookup result, and the position indexes its delivery_points, so
    // that list must match the order of the suggestions.
    Crafty data = binding.postcode.getCraftyData();
    if (TextUtils.isEmpty(data.delivery_points.get(position).organisation_name)) {
      binding.addressLine1.setText(data.delivery_points.get(position).line_1);
      binding.addressLine2.setText(data.delivery_points.get(position).line_2);
      binding.addressLine3.setText(data.delivery_points.get(position).line_3);
    } else {
      binding.addressLine1.setText(data.delivery_points.get(position).organisation_name);
      binding.addressLine2.setText(data.delivery_points.get(position).line_1);
      binding.addressLine3.setText(data.delivery_points.get(position).line_2);
    }

    // The town comes from the lookup result as a whole, not from the chosen delivery point.
    binding.city.setText(data.town);
  }
}
