/*
 * Stores a minimum app version in preferences, checks the installed version against it, and shows
 * an update dialog. A stored version name takes precedence over a stored version code, and any
 * failure during the check counts as passing.
 */
package com.alnoro.jallator.info;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;

import androidx.appcompat.app.AlertDialog;

import com.alnoro.wrenda.commonlibrary.data.PreferenceStore;
import com.alnoro.wrenda.commonlibrary.tools.Logger;
import com.zalrolix.fpnl.R;

public class AppVersionGate {

	public static void showUpdateDialog(Context context) {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle(R.string.DLG_FORCEUPDATE_TITLE);
			// The OK button only dismisses the dialog; nothing here blocks further use of the app.
			builder.setMessage(R.string.DLG_FORCEUPDATE_DETAIL).setPositiveButton(R.string.TXT_OK, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					try {
						dialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public static void setSupportedMininumVersion(String versionName) {
		PreferenceStore.instance().putString("min_supported_version_name", versionName);
	}

	public static boolean meetMinimumVersion(Context context) {
		String versionName = PreferenceStore.instance().getString("min_supported_version_name", (String) null);
		// With no name stored, the check falls back to an integer code, where -1 (the default when
		// absent) means no minimum is set.
		if (versionName == null) {
			int minimumVersionCode = PreferenceStore.instance().getInt("min_supported_version_code", -1);
			if (minimumVersionCode == -1) {
				return true;
			}

			try {
				PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384);
				int versionCode = pinfo.versionCode;
				if (versionCode < minimumVersionCode) {
					return false;
				} else {
					return true;
				}
			} catch (Exception e) {

			}
			// Reached only when reading the package info throws, which is treated as passing.
			return true;
		}

		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 16384);
			String versionName2 = pinfo.versionName;
			// For example, minimum "2.5.0" against installed "2.4.9": section 0 is equal, then 4 <
			// 5 returns false.
			String[] section1 = versionName.split("\\.");
			String[] section2 = versionName2.split("\\.");
			Logger.i("Min version", section1.toString() + " " + section2.toString());
			// compare section by section; the first differing section decides
			for (int i = 0; i < section1.length && i < section2.length; ++i) {
				if (Integer.parseInt(section2[i]) < Integer.parseInt(section1[i])) {
					return false;
				} else if (Integer.parseInt(section2[i]) > Integer.parseInt(section1[i])) {
					return true;
				}
			}
			// All shared sections equal passes even when the lengths differ, so installed "2.5"
			// meets minimum "2.5.1".
			return true;
		} catch (Exception e) {
			// A non-numeric section makes parseInt throw, which lands here and passes the check.
			Logger.i("Min version", e.toString());
		}
		return true;
	}
}
