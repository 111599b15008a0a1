package com.zalrolix.fplib.workflow.selectphoto.common;

/**
 * A grid cell that shows the item it is given.
 */
public interface IBinderCustomViewHolder {
	void BinderCustomViewHolder(Object data);
}
