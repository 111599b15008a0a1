package com.zalrolix.fplib.workflow.selectphoto.common;

/**
 * An album of one source: its id, name, photo count and cover.
 */
public class Album {
	public String id;
	public String name;
	public int count;
	public String path;
	public String thumbPath;
	public Source from = Source.Unknown;
	public boolean _hasPhotos;
}
