/*
 * Drive photo page backed by OneDrive. Each call to onPageScrolled connects the provider to the
 * main fragment before the base page handles it. Login goes through the account authenticator and,
 * on success, reruns that same connect path.
 */
package com.zalrolix.fplib.workflow.selectphoto.onedrive;

import com.onedrive.sdk.authentication.MSAAuthenticator;
import com.onedrive.sdk.concurrency.ICallback;
import com.onedrive.sdk.core.ClientException;
import com.zalrolix.fplib.workflow.selectphoto.DriveSelectPhotoFragment;

public class OneDriveSelectPhotoFragment extends DriveSelectPhotoFragment {
    @Override
    public boolean onPageScrolled() {
        ((OneDriveProvider) getProvider()).connect(mainFragment);
        return super.onPageScrolled();
    }

    /** Signs in through the drive's authenticator; signed in, the page lists the drive. */
    @Override
    protected void gotoLogin() {
        MSAAuthenticator.login(requireActivity(), new ICallback<String>() {
            @Override
            public void success(String account) {
                // Reusing onPageScrolled connects the provider again before listing.
                onPageScrolled();
            }

            @Override
            public void failure(ClientException ex) {
                // A failed sign-in leaves the page in its signed-out state.
                refreshUIWhenLoginFailed();
            }
        });
    }
}
