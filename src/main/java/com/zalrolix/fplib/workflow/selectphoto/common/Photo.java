package com.zalrolix.fplib.workflow.selectphoto.common;

/**
 * A photo of one source: where its full, thumbnail and low-resolution images are, its size and
 * date, and the selection badge its grid cell shows.
 */
public class Photo {
	public String id;
	public String path;
	public String pathFallBack;
	public String thumbPath;
	public String lowResPath;
	public int width;
	public int height;
	/** Degrees the image is turned clockwise to stand upright (0, 90, 180, 270). */
	public int orientation;
	public long timestamp;
	public boolean isSquare;
	public Source from = Source.Unknown;
	public BorderImageView.BORDER_IMAGE_STATUS currentBorderState = BorderImageView.BORDER_IMAGE_STATUS.NO_CHANGES;
}
