package com.nd.shortcut.shortcutslot.util;

/**
 * 是否启动滑动冲突处理方案的设置接口
 */
public interface ISlidingConflict {

	/**
	 * 清除子控件状态的接口
	 */
	public void clearChildSlidingViewState();
	/**
	 * 设置子控件滑动状态的接口
	 */
	public void setChildSlidingViewState(boolean x,boolean isTransverse,int startX,int startY);
}
