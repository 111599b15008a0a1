package com.zalrolix.fplib.tools;

/**
 * The older name of the photo library's event bus: both names post to the same bus.
 */
public class EventDispatcher {

	public static AppEventBus getDefault() {
		return AppEventBus.getDefault();
	}
}
