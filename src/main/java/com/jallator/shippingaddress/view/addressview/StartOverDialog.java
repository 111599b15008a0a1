/*
 * Builds and shows a two-button alert that the back key and outside touches cannot close, so the
 * user must choose a new address or starting over. Each button reports the choice to AddressFlow
 * with the country code given at construction and then closes the dialog. The created dialog is
 * stored in a field and also returned from show.
 */
package com.jallator.shippingaddress.view.addressview;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.jallator.shippingaddress.AddressFlow;
import com.jallator.shippingaddress.AppResources;

public class StartOverDialog {
	private final Context context;
	private final String  countryCode;

	private AlertDialog dialog;

	public StartOverDialog(Context context, String countryCode) {
		this.context = context;
		this.countryCode = countryCode;
	}

	/**
	 * Each call builds a new dialog and replaces the stored one. The button colours are set in the
	 * show listener because getButton only returns the buttons once the dialog has been shown.
	 */
	public AlertDialog show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context, AppResources.StyleResources.dialogStyle);
		builder.setTitle(context.getString(AppResources.StringResources.startOverTitle));
		builder.setMessage(context.getString(AppResources.StringResources.startOverMessage));

		// Set up the buttons
		builder.setNegativeButton(context.getString(AppResources.StringResources.newAddressButton), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AddressFlow.clickNewAddress(countryCode);
				dialog.dismiss();
			}
		});
		builder.setPositiveButton(context.getString(AppResources.StringResources.startOverButton), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				AddressFlow.clickStartOver(countryCode);
				dialog.dismiss();
			}
		});

		// make it un-dismissable
		dialog = builder.create();
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(AppResources.ColorResources.buttonTextColor));
				dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(context.getResources().getColor(AppResources.ColorResources.buttonTextColor));
			}
		});
		dialog.show();

		return dialog;
	}
}
