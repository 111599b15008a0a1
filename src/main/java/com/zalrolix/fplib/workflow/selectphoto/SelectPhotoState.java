package com.zalrolix.fplib.workflow.selectphoto;

/**
 * What a source page shows: its albums and photos, one photo over the whole page, or its login.
 */
public enum SelectPhotoState {
	PhotoList,
	FullScreenPreview,
	Login
}
