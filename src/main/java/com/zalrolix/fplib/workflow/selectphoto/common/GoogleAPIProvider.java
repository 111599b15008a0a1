package com.zalrolix.fplib.workflow.selectphoto.common;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.zalrolix.fplib.FplibApp;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoFragment;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoState;

/**
 * The account sign-in shared by the cloud-photos and cloud-drive sources.
 */
public class GoogleAPIProvider {

	public static final int REQUEST_CODE_SIGN_IN = 291;

	private static final GoogleAPIProvider instance = new GoogleAPIProvider();

	public static GoogleAPIProvider getInstance() {
		return instance;
	}

	public static boolean getSignStatus() {
		return GoogleSignIn.getLastSignedInAccount(FplibApp.getInstance().getAppContext()) != null;
	}

	/** Starts the account sign-in; its screen answers the fragment with request code 291. */
	public void getAccessTokenByCode(Fragment fragment) {
		fragment.startActivityForResult(GoogleSignIn.getSignInIntent(fragment.requireContext()), REQUEST_CODE_SIGN_IN);
	}

	/** The sign-in screen's answer: a signed-in account lists the page, none shows its login again. */
	public void handleGoogleSignInResult(int requestCode, Intent data, Fragment fragment) {
		if (requestCode != REQUEST_CODE_SIGN_IN || !(fragment instanceof SelectPhotoFragment)) {
			return;
		}
		SelectPhotoFragment page = (SelectPhotoFragment) fragment;
		if (GoogleSignIn.getSignedInAccountFromIntent(data) != null) {
			page.onPageScrolled();
		} else {
			page.hideProgress();
			page.changeViewStateTo(SelectPhotoState.Login);
		}
	}

	public static void signout(Fragment fragment) {
		GoogleSignIn.signOut(fragment.getContext());
	}
}
