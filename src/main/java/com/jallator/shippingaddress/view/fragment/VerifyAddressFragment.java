/*
 * Lets the user correct an address whose verification failed: each field of the view model's
 * address goes into its own input view, fields named in AddressDataSource.getErrorOptionEnums are
 * marked as errors, and a status line says whether the address was verified. The fragment observes
 * the view model's address LiveData, so every new value refills the fields and redoes the error
 * marking. Submitting, by button or save menu, copies the inputs back into the held address and
 * passes it to validateAndSubmit; name errors reported back clear and mark the name fields.
 */
package com.jallator.shippingaddress.view.fragment;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.jallator.shippingaddress.databinding.FragmentVerifyAddressBinding;
import com.jallator.shippingaddress.AppResources;
import com.jallator.shippingaddress.data.AddressDataSource;
import com.jallator.shippingaddress.entity.AddressEntities;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.handler.AddressPresenter;

import java.util.HashSet;

public class VerifyAddressFragment extends BaseAddressFragment
        implements View.OnClickListener, Observer<ShippingAddress> {
    private FragmentVerifyAddressBinding binding;
    /**
     * The address object that readAddressFields writes into on submit; it is replaced each time
     * the LiveData delivers a new value.
     */
    private ShippingAddress address;

    @Override
    public void onChanged(ShippingAddress address) {
        showAddress(address);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The address is taken before the view exists so onClick has an object even if the
        // LiveData never emits; the observer uses the view lifecycle, so it stops with the view
        // and only receives values once the view is at least started, after binding is set.
        address = viewModel.getAddress();
        viewModel.getAddressLiveData().observe(getViewLifecycleOwner(), this);

        binding = FragmentVerifyAddressBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.submitButton.setOnClickListener(this);

        // Colours the highlight text in whatever errorText holds at this point.
        showPostcodeError();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == AppResources.IdResources.saveMenuId) {
            // Routes the save menu item through the submit button so both paths run onClick.
            binding.submitButton.performClick();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The address is shown as-is; it is not copied, so edits made through readAddressFields change
     * this same object.
     */
    public void showAddress(@NonNull ShippingAddress address) {
        this.address = address;
        binding.firstName.setText(address.firstName);
        binding.lastName.setText(address.lastName);
        binding.address1.setText(address.address1);
        binding.address2.setText(address.address2);
        binding.city.setText(address.city);
        binding.state.setData(address.state);
        binding.zipCode.setText(address.zipCode);

        showRequiredFieldsError();
    }

    /**
     * Clears errors on the five address fields only (the name fields keep theirs), then rebuilds
     * them from the error set. A city, state or zip error selects the not-verified text, with its
     * highlight part coloured; any other case shows the verified text.
     */
    private void showRequiredFieldsError() {
        binding.address1.clearError();
        binding.address2.clearError();
        binding.city.clearError();
        binding.state.clearError();
        binding.zipCode.clearError();

        HashSet<AddressEntities.AddressOption> errorMap = AddressDataSource.getErrorOptionEnums();
        if (errorMap.contains(AddressEntities.AddressOption.OPTION_INDEX_CITY) ||
                errorMap.contains(AddressEntities.AddressOption.OPTION_INDEX_STATE) ||
                errorMap.contains(AddressEntities.AddressOption.OPTION_INDEX_ZIPCODE)) {
            binding.errorText.setText(getString(AppResources.StringResources.addressNotVerified));
            showPostcodeError();
        } else {
            binding.errorText.setText(getString(AppResources.StringResources.addressVerified));
        }

        if (errorMap == null) {
            return;
        }
        for (AddressEntities.AddressOption option : errorMap) {
            if (option == AddressEntities.AddressOption.OPTION_INDEX_ADDRESS1) {
                binding.address1.showError();
            } else if (option == AddressEntities.AddressOption.OPTION_INDEX_ADDRESS2) {
                // An address2 error also swaps in a dedicated hint, which is not reset by
                // clearError above.
                binding.address2.setHint(getString(AppResources.StringResources.address2Hint));
                binding.address2.showError();
            } else if (option == AddressEntities.AddressOption.OPTION_INDEX_CITY) {
                binding.city.showError();
            } else if (option == AddressEntities.AddressOption.OPTION_INDEX_STATE) {
                binding.state.showError();
            } else if (option == AddressEntities.AddressOption.OPTION_INDEX_ZIPCODE) {
                binding.zipCode.showError();
            }
        }
    }

    @Override
    public void onAddressSaved() {
        super.onAddressSaved();
        // Redraws the error marks and status text from the current error set after the base class
        // has handled the save.
        showRequiredFieldsError();
    }

    /**
     * Colours the first occurrence of the highlight string within the current status text.
     * Example: text "Check postcode" with highlight "postcode" gives start 6 and end 14; if the
     * string is absent the text is left unchanged.
     */
    private void showPostcodeError() {
        String errorTitle = binding.errorText.getText().toString();
        SpannableString string = new SpannableString(errorTitle);
        int span_color;
        String highLightText = getString(AppResources.StringResources.highlightedText);
        int spanStartIndex = errorTitle.indexOf(highLightText);
        if (spanStartIndex != -1) {
            int spanEndIndex = spanStartIndex + highLightText.length();
            span_color = getResources().getColor(AppResources.ColorResources.highlightColor);
            string.setSpan(new ForegroundColorSpan(span_color),
                    spanStartIndex, spanEndIndex, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            binding.errorText.setText(string);
        }
    }

    /**
     * Writes the inputs into the given object in place; county is not read, so it keeps its
     * earlier value.
     */
    public void readAddressFields(ShippingAddress address) {
        address.firstName = binding.firstName.getData();
        address.lastName = binding.lastName.getData();
        address.address1 = binding.address1.getData();
        address.address2 = binding.address2.getData();
        address.state = binding.state.getData();
        address.city = binding.city.getData();
        address.zipCode = binding.zipCode.getData();
    }

    @Override
    public void onClick(View v) {
        readAddressFields(address);
        // The root view is passed along with the updated address to the base class's validation
        // and submit flow.
        validateAndSubmit(binding.getRoot(), address);
    }

    @Override
    protected void showFirstNameError() {
        super.showFirstNameError();
        // Clears the first name input before marking it, so the user re-types it.
        binding.firstName.setText("");
        binding.firstName.showError();
    }

    @Override
    protected void showLastNameError() {
        super.showLastNameError();
        binding.lastName.setText("");
        binding.lastName.showError();
    }

    @Override
    protected void showNameError() {
        super.showNameError();
        // After the base handling, a name error also sends the VerifyPage_SaveAddress event to
        // workflow.
        workflow.handleEvent(AddressPresenter.PageEvent.VerifyPage_SaveAddress);
    }
}
