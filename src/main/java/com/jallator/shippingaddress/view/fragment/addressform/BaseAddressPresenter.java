/*
 * Shared base for the form presenters that load a ShippingAddress into an address layout and write
 * the edited fields back. The constructor stores the binding, sets isNewCustomer when
 * AddressManager does not know the configured user email, then calls the subclass initViews. That
 * call happens before the subclass constructor body runs, so initViews can rely only on binding,
 * isNewCustomer and isEditMode. Button and country events go out through the optional
 * AddressListener.
 */
package com.jallator.shippingaddress.view.fragment.addressform;

import android.content.Context;
import android.view.View;

import com.jallator.shippingaddress.Configuration;
import com.jallator.shippingaddress.entity.Country;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.AddressManager;

import androidx.viewbinding.ViewBinding;

public abstract class BaseAddressPresenter<VB extends ViewBinding> {

    protected Context context;
    protected AddressListener listener;
    protected VB binding;
    protected boolean isNewCustomer;
    protected boolean isEditMode;

    public BaseAddressPresenter(VB binding, boolean isEditMode) {
        this.binding = binding;
        this.isNewCustomer = !AddressManager.getInstance().isRegisteredEmail(Configuration.getUserEmail());
        this.isEditMode = isEditMode;
        initViews();
    }

    public void setListener(AddressListener listener){
        this.listener = listener;
    }

    public View getView(){
        // context stays null until the first getView call, including while initViews runs.
        context = binding.getRoot().getContext();
        return binding.getRoot();
    }

    public boolean isNewCustomer() {
        return isNewCustomer;
    }

    public abstract void initViews();
    public abstract void showAddress(ShippingAddress address);
    public abstract void fillAddress(ShippingAddress address);
    public void onFirstNameCleared(){}
    public void onLastNameCleared(){}
    public void onSubmitted() {}

    public interface AddressListener{
        void onNextClicked();
        void onBackClicked();
        void onCountrySelected(Country country);
        void onFieldCleared();
        void onSwitchForm();
        void onSubmit();
        void onPostcodeInvalid();
    }
}
