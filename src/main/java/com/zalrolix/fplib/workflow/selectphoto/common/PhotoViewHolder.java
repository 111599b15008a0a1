package com.zalrolix.fplib.workflow.selectphoto.common;

import android.view.View;

import com.zalrolix.fplib.ResourceIds;
import com.zalrolix.fplib.workflow.selectphoto.SelectPhotoMainFragment;
import com.zalrolix.image.ImageLoaderOptions;
import com.zalrolix.image.ImageScaleType;

/**
 * A photo cell of the picker's grid: it shows the photo's thumbnail, or the photo itself when the
 * source has no thumbnail.
 */
public class PhotoViewHolder extends BasePhotoViewHolder {

	public PhotoViewHolder(View itemView, SelectPhotoMainFragment fragment) {
		super(itemView, fragment);
	}

	@Override
	protected ImageLoaderOptions createDiaplayImageOptions() {
		return new ImageLoaderOptions.Builder()
				.showImageOnLoading(ResourceIds.ImageIds.placeholder)
				.showImageOnFail(ResourceIds.ImageIds.failed)
				.setImageScaleType(ImageScaleType.EXACTLY)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	@Override
	protected String getDisplayImage(Photo photo) {
		return photo.thumbPath != null ? photo.thumbPath : photo.path;
	}
}
