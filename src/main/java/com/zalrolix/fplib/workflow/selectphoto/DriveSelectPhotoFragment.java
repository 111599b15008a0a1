package com.zalrolix.fplib.workflow.selectphoto;

import com.zalrolix.fplib.ResourceIds;

/**
 * A page of a cloud drive: its albums are the drive's folders, and a folder may hold no photos.
 */
public class DriveSelectPhotoFragment extends SelectPhotoFragment {

	@Override
	public boolean onPageScrolled() {
		return super.onPageScrolled();
	}

	@Override
	protected String getEmptyFolderInfoString() {
		return getString(ResourceIds.StringIds.empty_folder_info);
	}
}
