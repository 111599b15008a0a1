/*
 * Shows the address form for the address the shared view model holds, inside a plain FrameLayout,
 * choosing a form presenter by the store's country and acting as that presenter's listener. An
 * address with no id counts as new, and its form starts empty. On submit the form writes its
 * fields into the model's address, the same object is recorded as the last edit, and the base
 * class validates it, calling back the error hooks overridden here; showNameError passes the save
 * event on to the workflow. A menu item opens the contact picker, and a picked contact's address
 * refills the form.
 */
package com.jallator.shippingaddress.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alnoro.wrenda.commonlibrary.region.CountryChecks;
import com.jallator.shippingaddress.AddressFlow;
import com.jallator.shippingaddress.AppResources;
import com.jallator.shippingaddress.data.AddressFieldLimits;
import com.jallator.shippingaddress.databinding.CountryAddressBinding;
import com.jallator.shippingaddress.databinding.DefaultAddressBinding;
import com.jallator.shippingaddress.databinding.EuropeAddressBinding;
import com.jallator.shippingaddress.databinding.IrelandAddressBinding;
import com.jallator.shippingaddress.databinding.ManualFormViews;
import com.jallator.shippingaddress.databinding.PostcodeFormViews;
import com.jallator.shippingaddress.entity.Country;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.formatter.ContactAddressDecoder;
import com.jallator.shippingaddress.view.fragment.addressform.BaseAddressPresenter;
import com.jallator.shippingaddress.view.fragment.addressform.CountryAddressPresenter;
import com.jallator.shippingaddress.view.fragment.addressform.DefaultAddressPresenter;
import com.jallator.shippingaddress.view.fragment.addressform.EuropeAddressPresenter;
import com.jallator.shippingaddress.view.fragment.addressform.IrelandAddressPresenter;
import com.jallator.shippingaddress.view.fragment.addressform.ManualAddressForm;
import com.jallator.shippingaddress.view.fragment.addressform.PostcodeAddressForm;
import com.jallator.shippingaddress.view.handler.AddressPresenter;

/**
 * The address form page: the store's form for the address the view model holds (empty for a new
 * one). US and UK stores can switch to their other form.
 */
public class AddressEditFragment extends BaseAddressFragment implements BaseAddressPresenter.AddressListener {

    /**
     * The frame stays the fragment's root view, so switching forms only swaps its child.
     */
    private FrameLayout frame;
    private BaseAddressPresenter<?> form;
    /**
     * Flips US and UK stores from their first form to the general one; a second flip brings the
     * first form back.
     */
    private boolean switched;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        frame = new FrameLayout(inflater.getContext());
        showForm(inflater);
        return frame;
    }

    private void showForm(LayoutInflater inflater) {
        ShippingAddress address = viewModel.getAddress();
        boolean isNew = address.id == null;
        // The old form's view is removed first so that a switched form replaces it rather than
        // stacking on it.
        frame.removeAllViews();
        // The checks run in order: a US store gets ManualAddressForm, and once switched falls
        // through to DefaultAddressPresenter; a UK store gets PostcodeAddressForm only when
        // CraftyClick is enabled and not switched, and IrelandAddressPresenter otherwise. The
        // first two forms take isNew, while the others take its negation.
        if (CountryChecks.isUS() && !switched) {
            form = new ManualAddressForm(ManualFormViews.inflate(inflater, frame, false), isNew);
        } else if (CountryChecks.isUK() && AddressFieldLimits.isCraftyClickEnable() && !switched) {
            form = new PostcodeAddressForm(PostcodeFormViews.inflate(inflater, frame, false), isNew);
        } else if (CountryChecks.isUK() || CountryChecks.isIE()) {
            form = new IrelandAddressPresenter(IrelandAddressBinding.inflate(inflater, frame, false), !isNew);
        } else if (CountryChecks.isIT() || CountryChecks.isNL() || CountryChecks.isBE()) {
            form = new EuropeAddressPresenter(EuropeAddressBinding.inflate(inflater, frame, false), !isNew);
        } else if (CountryChecks.isUS() || CountryChecks.isCA() || CountryChecks.isIN()) {
            form = new DefaultAddressPresenter(DefaultAddressBinding.inflate(inflater, frame, false), !isNew);
        } else {
            form = new CountryAddressPresenter(CountryAddressBinding.inflate(inflater, frame, false), !isNew);
        }
        form.setListener(this);
        frame.addView(form.getView());
        // A new address is not shown, so its form starts empty.
        if (!isNew) {
            form.showAddress(address);
        }
    }

    /** Besides saving, the form can be filled from a picked contact. */
    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.add(Menu.NONE, com.zalrolix.fpnl.R.id.contactMenuId, Menu.NONE, com.zalrolix.fpnl.R.string.address_from_contacts);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == AppResources.IdResources.saveMenuId) {
            onSubmit();
        } else if (item.getItemId() == com.zalrolix.fpnl.R.id.contactMenuId) {
            // The picked contact comes back through onActivityResult under PICK_CONTACT.
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), PICK_CONTACT);
        }
        // The super call runs for handled items too.
        return super.onOptionsItemSelected(item);
    }

    private static final int PICK_CONTACT = 1;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_CONTACT && resultCode == Activity.RESULT_OK && data != null) {
            // showAddress only fills the fields; the model's address changes on the next submit. A
            // null decode leaves the form as it is.
            ShippingAddress picked = ContactAddressDecoder.decode(requireContext(), data.getData(), null);
            if (picked != null) {
                form.showAddress(picked);
            }
        }
    }

    @Override
    public void onNextClicked() {
        onSubmit();
    }

    @Override
    public void onSubmit() {
        ShippingAddress address = viewModel.getAddress();
        // fillAddress writes into the model's own address, so the object passed to
        // setLastEditAddress and to validation is the one the model holds.
        form.fillAddress(address);
        AddressFlow.setLastEditAddress(address);
        validateAndSubmit((ViewGroup) form.getView(), address);
    }

    @Override
    public void onBackClicked() {
        // Going through the activity keeps its cancel check for the first page.
        requireActivity().onBackPressed();
    }

    @Override
    public void onCountrySelected(Country country) {
        if (country != null) {
            // The code is uppercased, so "gb" becomes "GB"; a null country leaves the address
            // unchanged.
            viewModel.getAddress().country = country.code.toUpperCase();
        }
    }

    @Override
    public void onFieldCleared() {
    }

    @Override
    public void onSwitchForm() {
        switched = !switched;
        // The new form shows the model's address, so text typed since the last submit is not
        // carried over.
        showForm(getLayoutInflater());
    }

    @Override
    public void onPostcodeInvalid() {
        // An invalid postcode takes the same path as a found zip.
        onZipFound();
    }

    @Override
    protected void onZipFound() {
        super.onZipFound();
        // The base class's handling runs first, then the form is told that the submit went
        // through.
        form.onSubmitted();
    }

    @Override
    protected void showFirstNameError() {
        super.showFirstNameError();
        // The base class shows the error, then the form reacts to the cleared first name;
        // showLastNameError below does the same for the last name.
        form.onFirstNameCleared();
    }

    @Override
    protected void showLastNameError() {
        super.showLastNameError();
        form.onLastNameCleared();
    }

    /**
     * The names passed the check: the workflow saves (or, for the US, verifies) the address.
     */
    @Override
    protected void showNameError() {
        super.showNameError();
        // The fragment does not save; the workflow acts on the save event for the model's address.
        workflow.handleEvent(AddressPresenter.PageEvent.EditPage_SaveAddress);
    }
}
