package com.support.widget;

/**
 * 重新加载事件监听
 */
public interface OnReloadListener {
	/**
	 * 重新加载的回调事件
	 */
	public void reLoad();
}
