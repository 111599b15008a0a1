/*
 * Hosts the address pages in one container and carries out the screen calls that the workflow
 * makes through the shared AddressView model. onCreate reads the caller's tag and flags from the
 * intent, attaches this activity to the model as its Host and hands the model to the workflow from
 * Configuration, so presenter calls reach the screen only while the activity is attached. A
 * broadcast receiver either closes the screen or switches the model and workflow to another
 * caller's tag and opens the list. The first page is shown without a back stack entry; pages
 * opened later are pushed, so back presses return through them.
 */
package com.jallator.shippingaddress.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.jallator.shippingaddress.AddressFlow;
import com.jallator.shippingaddress.AppResources;
import com.jallator.shippingaddress.Configuration;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.addressview.StartOverDialog;
import com.jallator.shippingaddress.view.fragment.AddressEditFragment;
import com.jallator.shippingaddress.view.fragment.AddressListFragment;
import com.jallator.shippingaddress.view.fragment.SmartAddressFragment;
import com.jallator.shippingaddress.view.fragment.VerifyAddressFragment;
import com.jallator.shippingaddress.view.handler.AddressPresenter;
import com.zalrolix.fpnl.R;

/**
 * Hosts the address pages: the address list, the address form, the suggestion page and the verify
 * page. Started by ShippingAddressSdk with the caller's tag (contextTag) and what to open; closed
 * by the caller through the "finish_activity" broadcast.
 */
public class ShippingAddressActivity extends AppCompatActivity implements AddressView.Host {

    /**
     * ViewModelProvider returns the same AddressView across recreation, which keeps the edited
     * address; onDestroy detaches this instance so later presenter calls do not reach a destroyed
     * activity.
     */
    private AddressView viewModel;
    private AddressPresenter workflow;
    private String contextTag;
    /**
     * When set, a back press on the first page hands the current address to
     * workflow.cancelAddressSelect before the activity closes.
     */
    private boolean needCheckCancelAddress;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The tag is read before the action is checked: a finish broadcast without a tag
            // closes every open instance, and one with a tag closes only the instance whose
            // contextTag matches, so tag "A" leaves an instance started with "B" open.
            String tag = intent.getStringExtra("contextTag");
            if ("finish_activity".equals(intent.getAction())) {
                if (tag == null || tag.equals(contextTag)) {
                    finish();
                }
            } else {
                // another caller asks for the address list, under the workflow of the configuration
                // it set when it started (the pages take the current one)
                contextTag = tag;
                // sourceName is moved as well, because finishVerify reports the address to the tag
                // held there.
                viewModel.sourceName = tag;
                workflow = Configuration.getWorkflow();
                workflow.setView(viewModel);
                // The list is pushed onto the back stack, so a back press returns to the page that
                // was showing.
                showPage(AppResources.IdResources.U);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_address);
        setTitle(R.string.address_title);
        Intent intent = getIntent();
        contextTag = intent.getStringExtra("contextTag");
        needCheckCancelAddress = intent.getBooleanExtra("needCheckCancelAddress", false);

        viewModel = new ViewModelProvider(this).get(AddressView.class);
        viewModel.attach(this);
        viewModel.sourceName = contextTag;
        workflow = Configuration.getWorkflow();
        workflow.setView(viewModel);

        IntentFilter filter = new IntentFilter("finish_activity");
        filter.addAction("goto_manage_address");
        // From API 33 a receiver registered at runtime must say whether it is exported;
        // RECEIVER_NOT_EXPORTED accepts only broadcasts from this app.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, filter);
        }

        // After recreation the fragment manager restores the pages and the model still holds the
        // address, so the first page is built only on a fresh start.
        if (savedInstanceState == null) {
            if (intent.getBooleanExtra("newAddress", false)) {
                ShippingAddress last = AddressFlow.getLastEditAddress();
                // The last edited address is reused only when the caller asks for it and one
                // exists; otherwise the form starts from ShippingAddress.obtain().
                viewModel.setAddress(intent.getBooleanExtra("useLastEdit", false) && last != null ? last : ShippingAddress.obtain());
                show(new AddressEditFragment(), false);
            } else {
                String addressId = intent.getStringExtra("addressId");
                if (addressId != null) {
                    AddressManager.getInstance().openAddressSelector(addressId);
                    // the list opens on the caller's address, which a back press hands back (cancelAddressSelect)
                    viewModel.setAddress(AddressManager.getInstance().getAddressById(addressId));
                }
                show(new AddressListFragment(), false);
            }
        }
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(receiver);
        viewModel.detach(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // A count of zero means the first page is showing, so the super call below closes the
        // activity.
        if (needCheckCancelAddress && getSupportFragmentManager().getBackStackEntryCount() == 0) {
            workflow.cancelAddressSelect(viewModel.getAddress());
        }
        super.onBackPressed();
    }

    /**
     * U: the address list; R: a new address; S, L: edit the current address; M, N: the suggestion
     * page; W: the verify page.
     */
    @Override
    public void showPage(int pageId) {
        if (pageId == AppResources.IdResources.U) {
            show(new AddressListFragment(), true);
        } else if (pageId == AppResources.IdResources.R) {
            // The form reads the model's address in onCreateView, so the new address has to be set
            // before the page is shown; S and L keep the current one.
            viewModel.setAddress(ShippingAddress.obtain());
            show(new AddressEditFragment(), true);
        } else if (pageId == AppResources.IdResources.S || pageId == AppResources.IdResources.L) {
            show(new AddressEditFragment(), true);
        } else if (pageId == AppResources.IdResources.M || pageId == AppResources.IdResources.N) {
            show(new SmartAddressFragment(), true);
        } else if (pageId == AppResources.IdResources.W) {
            show(new VerifyAddressFragment(), true);
        }
    }

    /**
     * replace removes the page in the container; without a back stack entry the replaced page
     * cannot be returned to.
     */
    private void show(Fragment page, boolean addToBackStack) {
        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction()
                .replace(R.id.address_container, page);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // Allowing state loss lets a page change run even after the state is saved, for example on
        // a broadcast while in the background; such a change can be missing if the activity is
        // then recreated.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void showProgress(boolean show) {
        findViewById(R.id.address_progress).setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showAlert(String title, String message, String button) {
        // A null message leaves only the title, and a null button falls back to the OK text; the
        // null listener just dismisses the dialog.
        new AlertDialog.Builder(this, AppResources.StyleResources.dialogStyle)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(button != null ? button : getString(AppResources.StringResources.okButton), null)
                .show();
    }

    @Override
    public void showPrisonAddressPage() {
        // The dialog gets the current contextTag, which the receiver may have changed since
        // onCreate.
        new StartOverDialog(this, contextTag).show();
    }
}
