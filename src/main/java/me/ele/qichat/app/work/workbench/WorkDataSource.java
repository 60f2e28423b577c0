/*
 * WorkBenchManager implements this contract: a synchronous cache read plus two listener-based
 * loads, one for scroll images and one for workbench data.
 */
package me.ele.qichat.app.work.workbench;

import java.util.HashMap;
import java.util.List;

import me.ele.qichat.app.work.model.WorkItem;
import me.ele.qichat.app.work.workbench2.ScrollImagesListener;
import me.ele.qichat.app.work.workbench2.WorkDataListener;

public interface WorkDataSource {

	/**
	 * 获取缓存
	 */
	public HashMap<String, List<WorkItem>> getCache();

	/**
	 * 获取轮播图
	 */
	void setScrollImages(ScrollImagesListener listener);

	/**
	 * 获取工作台数据
	 */
	void setWorkListener(WorkDataListener listener);
}
