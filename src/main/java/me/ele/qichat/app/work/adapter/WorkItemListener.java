/*
 * Receives the grid's long-press, tap and operate-button events, each with the cell's layout
 * position and the adapter's current list.
 */
package me.ele.qichat.app.work.adapter;

import java.util.List;

import me.ele.qichat.app.work.model.WorkItem;

public interface WorkItemListener {

    public void onLongLick(int position, List<WorkItem> workListCurrentTab);

    public void onClick(int position, List<WorkItem> workListCurrentTab);

    public void operate(int position, List<WorkItem> workListCurrentTab);
}
