package com.jallator.shippingaddress.view.addressview;

/**
 * Implemented by address field views that can validate themselves.
 * The parent viewgroup iterates through its children, validates them, and lets the invalid
 * ones show their error state.
 */
public interface ValidatableView {
	boolean isValid();
	/**
	 * Called by the parent on fields whose isValid returned false.
	 */
	void    showError();
}
