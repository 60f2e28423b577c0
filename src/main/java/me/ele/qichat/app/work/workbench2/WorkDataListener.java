/*
 * Callback that receives the work map, with a list of items for each group key.
 */
package me.ele.qichat.app.work.workbench2;

import java.util.HashMap;
import java.util.List;

import me.ele.qichat.app.work.model.WorkItem;

public interface WorkDataListener {
    void onWork(HashMap<String, List<WorkItem>> maps);
}
