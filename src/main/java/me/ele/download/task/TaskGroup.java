/*
 * Ordered task list for one group, plus the number of head tasks allowed to load at once. Tasks
 * are appended in arrival order, and only the first maxLoadingCount of them are candidates to
 * start. Removing one shifts the next task into that window. Lookups scan the list while holding
 * its own lock.
 */
package me.ele.download.task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.ele.download.DownloadTask2;

/**
 * 单个分组的任务数据
 */
public class TaskGroup {

    private String groupId;
    private List<DownloadTask2> tasks;
    private int maxLoadingCount = 1;

    public TaskGroup(String groupId, int maxLoadingCount) {
        this.groupId = groupId;
        this.maxLoadingCount = maxLoadingCount;
        tasks = Collections.synchronizedList(new ArrayList<DownloadTask2>());
    }

    public void addTask(DownloadTask2 task) {
        tasks.add(task);
    }

    /**
     * Matches on the info's id; id must be non-null because equals is called on it.
     */
    public boolean contains(String id) {
        synchronized (tasks) {
            for (DownloadTask2 task : tasks) {
                if (task.getInfo() != null && id.equals(task.getInfo().getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof TaskGroup) {
            TaskGroup other = (TaskGroup) o;
            return groupId != null && groupId.equals(other.groupId);
        }
        return super.equals(o);
    }

    /**
     * Scans only the loading window. With cap 2 and tasks [loading, waiting, waiting] it returns
     * the second task; the third waits until an earlier task is removed.
     */
    public DownloadTask2 getFirstWaitTask() {
        int loadSize = Math.min(maxLoadingCount, tasks.size());
        for (int i = 0; i < loadSize; i++) {
            DownloadTask2 task = tasks.get(i);
            DownloadInfo info = task.getInfo();
            if (info != null && info.getState() == DownloadInfo.STATE_WAITING) {
                return task;
            }
        }
        return null;
    }

    public String getId() {
        return groupId;
    }

    public int getMaxLoadingCount() {
        return maxLoadingCount;
    }

    /**
     * Returns the removed task or null. It returns right after remove, so iteration does not go on
     * over the changed list.
     */
    public DownloadTask2 removeTask(String finishId) {
        if (finishId != null) {
            synchronized (tasks) {
                for (DownloadTask2 task : tasks) {
                    if (task.getInfo() != null && finishId.equals(task.getInfo().getId())) {
                        tasks.remove(task);
                        return task;
                    }
                }
            }
        }
        return null;
    }

    public int size() {
        return tasks.size();
    }
}
