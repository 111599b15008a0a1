package com.jallator.shippingaddress.view;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.jallator.shippingaddress.AddressFlow;
import com.jallator.shippingaddress.entity.ShippingAddress;

/**
 * The address screens' shared state (the address being worked on) and the presenters' way to the
 * screen. The host activity attaches itself while it exists; calls made without a host only
 * change the state.
 */
public class AddressView extends ViewModel {

    /**
     * What the host screen does for the model.
     */
    public interface Host {
        void showPage(int pageId);

        void showProgress(boolean show);

        void showAlert(String title, String message, String button);

        void setResult(int resultCode);

        void finish();

        void showPrisonAddressPage();
    }

    /**
     * The tag of the activity that started the flow; results go to its callback.
     */
    public String sourceName;

    private final MutableLiveData<ShippingAddress> address = new MutableLiveData<>();
    private ShippingAddress current;
    private Host host;

    public void attach(Host host) {
        this.host = host;
    }

    public void detach(Host host) {
        if (this.host == host) {
            this.host = null;
        }
    }

    public ShippingAddress getAddress() {
        return current;
    }

    public LiveData<ShippingAddress> getAddressLiveData() {
        return address;
    }

    public void setAddress(ShippingAddress value) {
        current = value;
        address.setValue(value);
    }

    /**
     * The address the next ship or save event works on.
     */
    public void shipToAddress(ShippingAddress value) {
        setAddress(value);
    }

    /**
     * Drops the edited copy: the address worked on is cleared when it has this id. The pages keep
     * showing it until the next address is set.
     */
    public void removeAddress(String id) {
        if (current != null && id != null && id.equals(current.id)) {
            current = null;
        }
    }

    public void showPage(int pageId) {
        if (host != null) {
            host.showPage(pageId);
        }
    }

    public void showProgress() {
        if (host != null) {
            host.showProgress(true);
        }
    }

    public void hideProgress() {
        if (host != null) {
            host.showProgress(false);
        }
    }

    public void showLoading() {
        showProgress();
    }

    public void hideLoading() {
        hideProgress();
    }

    public void showAlert(String title, String button) {
        if (host != null) {
            host.showAlert(title, null, button);
        }
    }

    public void showErrorDialog(String title, String message) {
        if (host != null) {
            host.showAlert(title, message, null);
        }
    }

    public void showError(String error) {
        showErrorDialog(null, error);
    }

    public void setResult(int resultCode) {
        if (host != null) {
            host.setResult(resultCode);
        }
    }

    public void showPrisonAddressPage() {
        if (host != null) {
            host.showPrisonAddressPage();
        }
    }

    /**
     * Verification of the prison address is over: the caller gets the address, and a back press
     * also closes the screen.
     */
    public void finishVerify(boolean isBackPressed) {
        setResult(2);
        AddressFlow.onAddressGot(sourceName, getAddress());
        if (isBackPressed && host != null) {
            host.finish();
        }
    }
}
