package com.zalrolix.fplib.workflow.selectphoto.onedrive;

import com.zalrolix.fplib.workflow.selectphoto.DriveSelectPhotoFragment;

public class OneDriveSelectPhotoFragment extends DriveSelectPhotoFragment {
    @Override
    public boolean onPageScrolled() {
        ((OneDriveProvider) getProvider()).connect(parentActivity);
        return super.onPageScrolled();
    }
}
