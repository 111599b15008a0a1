/*
 * Drives submission of an address form. Local checks on the visible fields and on the blocked zip
 * patterns run first. Then a progress indicator is shown and remote checks run: either a UK
 * postcode lookup followed by the bad-words check, or the bad-words check alone. The
 * activity-scoped view model carries progress and alerts, and every end of the remote path hides
 * the progress again through one of the protected show hooks or onZipFound.
 */
package com.jallator.shippingaddress.view.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.ViewModelProvider;

import com.jallator.shippingaddress.AppResources;
import com.jallator.shippingaddress.Configuration;
import com.jallator.shippingaddress.data.AddressFieldLimits;
import com.jallator.shippingaddress.entity.ShippingAddress;
import com.jallator.shippingaddress.view.AddressView;
import com.jallator.shippingaddress.view.addressview.ValidatableView;
import com.jallator.shippingaddress.view.addressview.ZipCodeAutoCompleteTextView;
import com.jallator.shippingaddress.view.handler.AddressPresenter;
import com.jallator.shippingaddress.view.AddressManager;
import com.alnoro.wrenda.commonlibrary.base.BaseFragment;
import com.alnoro.wrenda.commonlibrary.data.CountryData;
import com.alnoro.wrenda.commonlibrary.retrofit.ApiCallback;
import com.alnoro.wrenda.commonlibrary.tools.ui.DensityUtils;
import com.zalrolix.accessibility.AccessibilityUtilsKt;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Base fragment for editing a shipping address, validating the fields before submitting
 */
public abstract class BaseAddressFragment extends BaseFragment {

	protected AddressView viewModel;
	protected AddressPresenter workflow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // Scoped to the activity, so fragments of the same activity share this view model
        // instance.
        viewModel = new ViewModelProvider(getActivity()).get(AddressView.class);
        workflow = Configuration.getWorkflow();
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(AppResources.MenuResources.shippingAddressMenu, menu);
		// Only a single-item menu gets a content description, built from its title, and only on
		// API 26 or later, where MenuItem.setContentDescription exists.
		if(menu.size() == 1) {
			final MenuItem menuItem = menu.getItem(0);
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				String contDescription = menuItem.getTitle().toString();
				menuItem.setContentDescription(AccessibilityUtilsKt.addButtonForContentDescription(contDescription));
			}
		}
	}

	protected void validateAndSubmit(ViewGroup container, ShippingAddress address) {

		// if any visible field is invalid, notify user and return
		if (hasInvalidFields(container)) {
			showRequiredFieldsError();
			return;
		}

		// Blocked patterns are checked only after every field has passed, and a blocked zip stops
		// the submit before any progress or network work starts.
		ZipCodeAutoCompleteTextView postcode = (ZipCodeAutoCompleteTextView) container.findViewById(AppResources.IdResources.postcode);
		if(postcode != null && postcode.isBlockedZip()) {
			postcode.showError();
			showPostcodeError();
			return;
		}
		
		viewModel.showProgress();
		if (CountryData.isUK() && AddressFieldLimits.isCraftyClickEnable()) {
			// crafty postcode validation
			validateZipCode(address);
		} else {
			// bad words validation
			checkBadwords(address);
		}
	}

	/**
	 * Walks the tree depth-first and skips views that are not visible, together with all their
	 * children. It does not stop at the first failure, so every invalid field shows its error in
	 * one pass.
	 */
	protected boolean hasInvalidFields(ViewGroup container) {
		boolean invalid = false;
		for (int i = 0; i < container.getChildCount(); i ++) {
			View child = container.getChildAt(i);
			if (child.getVisibility() == View.VISIBLE) {
				if (child instanceof ValidatableView) {
					ValidatableView view = (ValidatableView) child;
					if (!view.isValid()) {
						view.showError();
						invalid = true;
					}
				} else if (child instanceof ViewGroup) {
					if (hasInvalidFields((ViewGroup) child)) {
						invalid = true;
					}
				}
			}
		}
		return invalid;
	}

	protected void validateZipCode(final ShippingAddress address) {
		// The lookup runs on the io scheduler and its result arrives on the main thread. An error
		// falls back to the bad-words check, so a failed lookup does not block the submit.
		Observable.just(address.zipCode).map(new Function<String, JSONObject>() {
			@Override
			public JSONObject apply(String zipcode) throws Exception {
				return AddressManager.getInstance().lookupPostcode(address.zipCode);
			}
		})
		.subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(new Observer<JSONObject>() {
			@Override
			public void onSubscribe(Disposable d) {

			}

			@Override
			public void onNext(JSONObject json) {
				handleResponse(json);
			}

			@Override
			public void onError(Throwable e) {
				// API error, just validate as normal
				checkBadwords(address);
			}

			@Override
			public void onComplete() {

			}

			// A response not flagged as an invalid postcode moves on to the bad-words check; a
			// flagged one stops here and shows the zip found alert.
			public void handleResponse(JSONObject json) {
				if (!AddressManager.getInstance().isInvalidPostcode(json)) {
					checkBadwords(address);
				} else {
					onZipFound();
				}
			}
		});
	}

	protected void checkBadwords(ShippingAddress address) {
		if (CountryData.isUS() || CountryData.isUK() || CountryData.isIE()) {
			// The names are checked under the keys first_name and last_name. A failed call and a
			// missing or false result both end in showNameError, which hides the progress.
			AddressManager.getInstance().checkBadWords(address, "first_name", "last_name", new ApiCallback() {
				@Override
				public void onSuccess(Object object) {
					handleResult((JSONObject) object);
				}

				@Override
				public void onFailure(String reason) {
					showNameError();
				}

				@Override
				public void onFinish() {

				}

				public void handleResult(JSONObject jsonObject) {
					if (jsonObject == null || !jsonObject.optBoolean("result", false)) {
						showNameError();
						return;
					}

					boolean result = true;
					// if badwords by field, show specific error
					JSONObject badwords = jsonObject.optJSONObject("badwords");
					if (badwords != null) {
						JSONArray firstNameBadwords = badwords.optJSONArray("first_name");
						JSONArray lastNameBadwords = badwords.optJSONArray("last_name");
						if (firstNameBadwords != null && firstNameBadwords.length() > 0) {
							result = false;
							showFirstNameError();
						}

						if (lastNameBadwords != null && lastNameBadwords.length() > 0) {
							result = false;
							showLastNameError();
						}

						if (!result) {
							showBadwordError();
						} else {
							showNameError();
						}
					} else {
						// no badwords object: the names are clean
						showNameError();
					}
				}
			});
		} else {
			// the badwords check only runs for US, UK and IE
			showNameError();
		}
	}

	/**
	 * Like the other hooks below, this only hides the progress started in validateAndSubmit;
	 * onZipFound also shows its alert.
	 */
	protected void showFirstNameError() {
		viewModel.hideProgress();
	}

	protected void showLastNameError() {
		viewModel.hideProgress();
	}

	protected void onZipFound() {
		viewModel.hideProgress();
		showZipFoundDialog();
	}

	protected void showNameError() {
		viewModel.hideProgress();
	}

	private void showRequiredFieldsError() {
		viewModel.showAlert(getStringSafe(AppResources.StringResources.requiredFieldsTitle), getStringSafe(AppResources.StringResources.okButton));
	}

	private void showPostcodeError() {
		viewModel.showAlert(getStringSafe(AppResources.StringResources.postcodeTitle), getStringSafe(AppResources.StringResources.postcodeButton));
	}

	private void showBadwordError() {
		viewModel.showAlert(getStringSafe(AppResources.StringResources.badwordTitle), getStringSafe(AppResources.StringResources.okButton));
	}

	private void showZipFoundDialog() {
		viewModel.showAlert(getStringSafe(AppResources.StringResources.zipFoundTitle), getStringSafe(AppResources.StringResources.zipFoundButton));
	}

	/**
	 * An empty string is returned once the fragment has no context (removed or detached), so a
	 * late alert does not throw.
	 */
	private String getStringSafe(int resourceID) {
		if (getActivity() != null) {
			return getActivity().getString(resourceID);
		} else if (getContext() != null) {
			return getString(resourceID);
		} else {
			return "";
		}
	}

	public void onAddressSaved() {
		// empty by default, subclasses may override
	}

	@Override
	protected void release() {

	}

	@Override
	public void onStop() {
		super.onStop();
		// Closes any open soft keyboard so it does not stay up once the fragment is no longer
		// visible.
		DensityUtils.hideSoftKeyboard(getActivity());
	}
}
