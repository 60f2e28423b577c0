/*
 * Callbacks through which the view receives the work map keyed by list name, the head image list
 * and three counts. MoreConfigActivity implements it.
 */
package me.ele.qichat.app.work.view;

import java.util.HashMap;
import java.util.List;

import me.ele.qichat.app.work.model.WorkItem;

public interface WorkUpdateListener {

	public void updateWorkView(HashMap<String, List<WorkItem>> workMap);
	public void updateViewPager(List<String> headImages);
	public void updateCount(int task, int notice, int crowtest);
}
