package com.zalrolix.fplib.workflow.selectphoto.common;

/**
 * Where a photo or album comes from; each source has its own page in the picker.
 */
public enum Source {
	Unknown,
	Local,
	RecentPhotos,
	Facebook,
	Instagram,
	SnapFish,
	JallaTor,
	Picasa,
	Dropbox,
	DropboxListAll,
	OneDrive,
	GoogleDrive
}
