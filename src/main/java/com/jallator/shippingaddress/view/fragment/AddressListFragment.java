/*
 * Shows the current user's shipping addresses as a column of buttons in a scroll view, and
 * rebuilds that column each time the observed address list changes. onCreate gets the
 * activity-scoped AddressView and the workflow from Configuration. onCreateView builds the empty
 * column, subscribes this fragment to the addresses for Configuration's user email and asks
 * AddressManager to load them. Each row tap writes the chosen address into AddressView before
 * raising a workflow event, so the page the workflow opens next finds the address there.
 */
package com.jallator.shippingaddress.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.alnoro.wrenda.commonlibrary.base.BaseFragment;
import com.jallator.shippingaddress.Configuration;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.AddressManager;
import com.jallator.shippingaddress.view.AddressView;
import com.jallator.shippingaddress.view.handler.AddressPresenter;
import com.zalrolix.fpnl.R;

import java.util.List;

/**
 * The address list page: the user's addresses (tap ships to one, long tap edits it) and a button
 * for a new address. The list is refreshed from the server when the page opens.
 */
public class AddressListFragment extends BaseFragment implements Observer<List<ShippingAddress>> {

    private AddressView viewModel;
    private AddressPresenter workflow;
    private LinearLayout list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to the activity, so other fragments of the same activity get this same
        // AddressView instance and can read the address set here.
        viewModel = new ViewModelProvider(requireActivity()).get(AddressView.class);
        workflow = Configuration.getWorkflow();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        ScrollView root = new ScrollView(inflater.getContext());
        list = new LinearLayout(inflater.getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        root.addView(list);
        // Observing under the view's lifecycle stops delivery when the view is destroyed, so
        // onChanged runs only while the column built above exists; each new view subscribes again.
        AddressManager.getInstance().getAddresses(Configuration.getUserEmail()).observe(getViewLifecycleOwner(), this);
        AddressManager.getInstance().loadAddresses(null);
        return root;
    }

    @Override
    public void onChanged(List<ShippingAddress> addresses) {
        // Clearing first keeps rows from piling up across changes; with an empty list only the
        // new-address button remains.
        list.removeAllViews();
        for (final ShippingAddress address : addresses) {
            Button row = new Button(list.getContext());
            row.setAllCaps(false);
            row.setText(address.firstName + " " + address.lastName + "\n" + address.toAddressString());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewModel.shipToAddress(address);
                    workflow.handleEvent(AddressPresenter.PageEvent.ManagerPage_ShipToAddress);
                }
            });
            row.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    viewModel.setAddress(address);
                    workflow.handleEvent(AddressPresenter.PageEvent.ManagerPage_EditAddress);
                    // Returning true consumes the long tap, so the click listener does not fire as
                    // well.
                    return true;
                }
            });
            list.addView(row);
        }
        Button add = new Button(list.getContext());
        add.setText(R.string.address_new);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                workflow.handleEvent(AddressPresenter.PageEvent.ManagerPage_NewAddress);
            }
        });
        list.addView(add);
    }

    @Override
    protected void release() {
    }
}
