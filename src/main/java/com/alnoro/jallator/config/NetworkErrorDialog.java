/*
 * Shows at most one network error alert at a time through a shared instance, keeping the builder
 * of the dialog on screen as a busy marker. Either the OK button or any dismissal clears that
 * marker so the next call can show the alert again.
 */
package com.alnoro.jallator.config;

import android.content.Context;
import android.content.DialogInterface;

import com.zalrolix.fpnl.R;

public class NetworkErrorDialog {
	
	public static NetworkErrorDialog sharedController() {
		return sharedInstance;
	}
	
	public void showNetworkErrorDialog(Context context) {
		// A non-null builder means a dialog is already showing. Dismissing the dialog resets it.
		if (dialog != null) {
			return;
		}
		
		try {
			androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
			builder.setTitle(R.string.DLG_TITLE_PAYPAL_NETWORK_ERROR);
			builder.setMessage(R.string.DLG_TEXT_PAYPAL_NETWORK_ERROR);
			builder.setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					try {
						dialog.dismiss();
						NetworkErrorDialog.this.dialog = null;
					}
					catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					NetworkErrorDialog.this.dialog = null;
				}
			});
			// The marker is set only after show returns, so if building or showing throws, the
			// next call tries again.
			androidx.appcompat.app.AlertDialog alertDlg = builder.create();
			alertDlg.show();
			dialog = builder;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	
	private static final NetworkErrorDialog sharedInstance = new NetworkErrorDialog();
	private androidx.appcompat.app.AlertDialog.Builder dialog = null;
	
}
