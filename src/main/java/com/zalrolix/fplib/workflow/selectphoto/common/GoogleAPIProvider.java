package com.zalrolix.fplib.workflow.selectphoto.common;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.zalrolix.fplib.FplibApp;

/**
 * The account sign-in shared by the cloud-photos and cloud-drive sources.
 */
public class GoogleAPIProvider {

	private static final GoogleAPIProvider instance = new GoogleAPIProvider();

	public static GoogleAPIProvider getInstance() {
		return instance;
	}

	public static boolean getSignStatus() {
		return GoogleSignIn.getLastSignedInAccount(FplibApp.getInstance().getAppContext()) != null;
	}

	public static void signout(Fragment fragment) {
		GoogleSignIn.signOut(fragment.getContext());
	}
}
